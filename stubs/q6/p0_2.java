// Stand-in for kotlinx-coroutines' obfuscated name: kotlinx.coroutines.JobSupport, used as a Job (s(cause) = cancel(cause)).
package q6;

import java.util.concurrent.CancellationException;

public interface p0_2 extends kotlinx.coroutines.Job {
    default void s(CancellationException cause) {
        cancel(cause);
    }
}
