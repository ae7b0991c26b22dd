// Stand-in for an obfuscated androidx.activity name: s.g_2, holding in b the callback list whose
// b(callback) removes a callback (s.f_2).
package s;

import java.util.ArrayList;

public class g_2 {
    public final Callbacks b = new Callbacks();

    public static class Callbacks {
        public final ArrayList<f_2> items = new ArrayList<>();

        /** Removes callback. */
        public boolean b(f_2 callback) {
            return items.remove(callback);
        }
    }
}
