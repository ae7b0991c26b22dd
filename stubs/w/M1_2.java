// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): w.M1_2, the camera-graph factory holding its controller a (z.x_2).
package w;

public class M1_2 {
    public z.x_2 a;

    public M1_2(z.x_2 a) {
        this.a = a;
    }
}
