// Stand-in for kotlinx-coroutines-android's obfuscated name k0.u_2: the Runnable a HandlerContext
// posts for a delayed resume (removed again on cancellation).
package k0;

public abstract class u_2 implements Runnable {
}
