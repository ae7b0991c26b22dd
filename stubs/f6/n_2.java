// Stand-in for kotlin-stdlib's obfuscated name: kotlin.jvm.internal.Ref.BooleanRef (a = element).
package f6;

public final class n_2 implements java.io.Serializable {
    public boolean a;
}
