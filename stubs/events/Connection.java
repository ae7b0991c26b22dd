// Stand-in for an event source under the callers' name events.Connection (listener: a listeners.Listener).
package events;

public class Connection {
    public Object listener;
}
