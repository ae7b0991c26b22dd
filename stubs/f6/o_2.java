// Stand-in for kotlin-stdlib's obfuscated name: kotlin.jvm.internal.Ref.IntRef (a = element).
package f6;

public final class o_2 implements java.io.Serializable {
    public int a;
}
