// Stand-in for an event value under the callers' name events.Event. Only the type is used.
package events;

public class Event {
}
