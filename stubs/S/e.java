// Stand-in for androidx.core's obfuscated name: androidx.core.util.Pair (S.e; a = first, b = second).
package S;

public class e {
    public final Object a;
    public final Object b;

    public e(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
