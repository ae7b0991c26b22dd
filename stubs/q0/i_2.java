// Stand-in for androidx.concurrent's obfuscated name (not served here): androidx.concurrent.futures.CallbackToFutureAdapter.Completer (q0.i_2; b = set, c = setCancelled, d = setException).
package q0;

import java.util.concurrent.CompletableFuture;

public class i_2 {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    /** set(value). */
    public boolean b(Object value) {
        return future.complete(value);
    }

    /** setCancelled(). */
    public boolean c() {
        return future.cancel(false);
    }

    /** setException(error). */
    public boolean d(Throwable error) {
        return future.completeExceptionally(error);
    }
}
