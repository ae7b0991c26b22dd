// Stand-in for atomicfu's generated field updater (obfuscated p6.b_2; atomicfu is not served): b.incrementAndGet(owner) increments the int counter held for owner.
package p6;

import java.util.IdentityHashMap;
import java.util.Map;

public final class b_2 {
    public static final Updater b = new Updater();

    private b_2() {
    }

    /** AtomicIntegerFieldUpdater-like: one int counter per owner object. */
    public static final class Updater {
        private final Map<Object, Integer> values = new IdentityHashMap<>();

        public synchronized int incrementAndGet(Object owner) {
            int next = values.getOrDefault(owner, 0) + 1;
            values.put(owner, next);
            return next;
        }
    }
}
