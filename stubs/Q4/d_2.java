// Stand-in for share_plus's obfuscated name (not served): Q4.d_2, the share-success manager:
// b = "already answered" flag, a = the pending Flutter result (cleared once answered).
package Q4;

import java.util.concurrent.atomic.AtomicBoolean;

public class d_2 {
    public Object a;
    public final AtomicBoolean b = new AtomicBoolean(false);
}
