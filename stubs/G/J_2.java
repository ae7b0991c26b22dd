// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.DynamicRange (G.J_2; a = encoding, b = bitDepth).
package G;

public final class J_2 {
    /** The encoding (e.g. 3 = HLG). */
    public final int a;
    /** The bit depth (e.g. 10). */
    public final int b;

    public J_2(int encoding, int bitDepth) {
        this.a = encoding;
        this.b = bitDepth;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof J_2 && ((J_2) other).a == a && ((J_2) other).b == b;
    }

    @Override
    public int hashCode() {
        return 31 * a + b;
    }

    @Override
    public String toString() {
        return "DynamicRange@" + Integer.toHexString(System.identityHashCode(this)) + "{encoding=" + a + ", bitDepth=" + b + "}";
    }
}
