// Stand-in for an unidentified library's state-queue reducer types (the tree names them app.state.*; used only
// by ArSessionConfigurer's mode 1, which nothing in the tree creates): a new target and its overrides.
package app.state;

import java.util.Map;

public class MapUpdateItem implements StateItem {
    public Object target;
    public Map<Object, Object> overrides;
}
