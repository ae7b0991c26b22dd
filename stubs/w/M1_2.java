// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): w.M1_2, the camera-graph factory holding its controller a (z.x_2).
package w;

public class M1_2 {
    public z.x_2 a;
    /** The lock that guards w_3. */
    public final Object k = new Object();
    /** The jobs the factory is waiting on. */
    public final java.util.Set<Object> w_3 = new java.util.HashSet<>();

    public M1_2(z.x_2 a) {
        this.a = a;
    }
}
