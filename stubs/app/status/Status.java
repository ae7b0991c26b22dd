// Stand-in for an unidentified library status type (the tree names it app.status.Status): a status with a level; ranked statuses are replaced only by higher levels.
package app.status;

public abstract class Status {
    public final int level;

    protected Status(int level) {
        this.level = level;
    }
}
