// Stand-in for kotlin.Result as the camerax Flutter plug-in's callbacks see it, under the callers' name diagnostics.Outcome (failed = isFailure, error = exceptionOrNull).
package diagnostics;

public class Outcome {
    public final boolean failed;
    public final Throwable error;

    public Outcome(boolean failed, Throwable error) {
        this.failed = failed;
        this.error = error;
    }
}
