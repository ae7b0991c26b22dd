// Stand-in for an unidentified library's state-queue reducer types (the tree names them app.state.*; used only
// by ArSessionConfigurer's mode 1, which nothing in the tree creates): MarkerItem.
package app.state;

public class MarkerItem implements StateItem {
}
