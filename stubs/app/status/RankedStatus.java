// Stand-in for an unidentified library status type (the tree names it app.status.RankedStatus): a status that only a status of a higher level replaces.
package app.status;

public class RankedStatus extends Status {
    public RankedStatus(int level) {
        super(level);
    }
}
