// Stand-in for an unidentified AR library's anchor cluster, under the name the tree gives it: its member nodes.
package app.anchor;

import java.util.ArrayList;
import java.util.Collection;

public class AnchorCluster {
    public final Collection<Object> members = new ArrayList<>();
}
