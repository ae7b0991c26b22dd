// Stand-in for an unidentified AR library's anchor graph, under the name the tree gives it: its nodes in order.
package app.anchor;

import java.util.ArrayList;
import java.util.List;

public class AnchorGraph {
    public final List<Object> nodeList = new ArrayList<>();
}
