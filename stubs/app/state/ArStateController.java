// Stand-in for an unidentified library's state-queue reducer types (the tree names them app.state.*; used only
// by ArSessionConfigurer's mode 1, which nothing in the tree creates): the controller the reducer drives.
package app.state;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public class ArStateController {
    public Object pendingEntry;
    public Readiness readiness;
    public TrackingSession trackingSession;
    public Map baseEntries;
    public Object target;
    public Map overrides;
    public Map mergedEntries;

    public interface Readiness {
        boolean isReady();
    }

    public Object flush(List<StateItem> items, Continuation<?> continuation) {
        items.clear();
        return kotlin.Unit.INSTANCE;
    }

    public Object handleSuspend(List<StateItem> items, int index, SuspendItem item, Continuation<?> continuation) {
        items.remove(index);
        return kotlin.Unit.INSTANCE;
    }

    public void handleEntry(List<StateItem> items, int index, EntryItem item, boolean apply) {
        pendingEntry = item.key;
        items.remove(index);
    }

    public void handleCleanup(List<StateItem> items, int index, CleanupItem item) {
        items.remove(index);
    }

    public void handleMarker(List<StateItem> items, int index, boolean apply) {
        items.remove(index);
    }

    public void release(Object key) {
    }

    public void refresh() {
    }
}
