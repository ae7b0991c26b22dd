// Stand-in for WorkManager's obfuscated name N2.y_2: androidx.work.Operation.State.FAILURE(error).
package N2;

public class y_2 {
    public final androidx.work.Operation.State state;
    public final Throwable error;

    public y_2(Throwable error) {
        this.error = error;
        this.state = new androidx.work.Operation.State.FAILURE(error);
    }
}
