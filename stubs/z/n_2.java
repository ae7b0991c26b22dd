// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): androidx.camera.camera2.pipe.CameraGraphId (z.n_2), a named id; b is the companion whose counter p6.b_2.b increments.
package z;

public final class n_2 {
    /** The companion object that owns the id counter. */
    public static final Object b = new Object();

    public final String name;

    public n_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
