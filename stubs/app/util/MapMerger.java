// Stand-in for an unidentified library's map helper (the tree names it app.util.MapMerger): puts the base
// entries that the overrides don't hold.
package app.util;

import java.util.Map;

public final class MapMerger {
    public static void mergeInto(Map target, Map base) {
        for (Object entry : base.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (!target.containsKey(e.getKey())) target.put(e.getKey(), e.getValue());
        }
    }
}
