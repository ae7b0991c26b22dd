// Stand-in for an unidentified library status type (the tree names it app.status.ReplaceableStatus): a status that any new status replaces.
package app.status;

public class ReplaceableStatus extends Status {
    public ReplaceableStatus(int level) {
        super(level);
    }
}
