// Stand-in for an unidentified library status type (the tree names it app.status.InitialStatus): the initial status (DEFAULT), which any status replaces.
package app.status;

public class InitialStatus extends Status {
    public static final InitialStatus DEFAULT = new InitialStatus(0);

    public InitialStatus(int level) {
        super(level);
    }
}
