// Stand-in for an event listener under the callers' name listeners.Listener (onEvent).
package listeners;

import events.Event;

public interface Listener {
    void onEvent(Event event);
}
