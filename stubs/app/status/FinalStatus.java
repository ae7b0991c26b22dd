// Stand-in for an unidentified library status type (the tree names it app.status.FinalStatus): a status that is kept once reached.
package app.status;

public class FinalStatus extends Status {
    public FinalStatus(int level) {
        super(level);
    }
}
