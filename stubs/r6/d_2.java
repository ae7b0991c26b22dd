// Stand-in for kotlinx-coroutines-android's obfuscated name: kotlinx.coroutines.android.HandlerContext (field c = its handler).
package r6;

import android.os.Handler;

/**
 * kotlinx-coroutines-android is not on the class path, and the real class keeps its handler
 * private, so this only holds the handler the dispatcher posts to.
 */
public class d_2 {
    public final Handler c;

    public d_2(Handler handler) {
        this.c = handler;
    }
}
