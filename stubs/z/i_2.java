// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): CameraError (z.i_2), a camera error code.
package z;

/** The error code a (one of camera2-pipe's CameraError values). */
public final class i_2 {
    public final int a;

    public i_2(int a) {
        this.a = a;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof i_2 && ((i_2) other).a == a;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(a);
    }

    @Override
    public String toString() {
        return "CameraError(value=" + a + ")";
    }
}
