// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): w.T0_2, a set of waiters
// guarded by the lock d; f holds the waiters still pending.
package w;

import java.util.ArrayList;
import java.util.List;

public class T0_2 {
    public final Object d = new Object();
    public final List<Object> f = new ArrayList<>();
}
