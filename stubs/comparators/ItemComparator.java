// Stand-in for an R8-merged Comparator under the callers' name comparators.ItemComparator; kind 7 orders muxer tracks by id.
package comparators;

import java.util.Comparator;

import muxer.ConfigItem;

public class ItemComparator implements Comparator<Object> {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((ConfigItem) a).id, ((ConfigItem) b).id);
    }
}
