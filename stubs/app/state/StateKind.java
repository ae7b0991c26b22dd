// Stand-in for an unidentified library's state-queue reducer types (the tree names them app.state.*; used only
// by ArSessionConfigurer's mode 1, which nothing in the tree creates): the queue's commands.
package app.state;

public enum StateKind implements StateItem {
    FLUSH, DROP, RESET, CLEAR
}
