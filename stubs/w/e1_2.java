// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): w.e1_2, a holder whose pending job j is cleared when it finishes.
package w;

public class e1_2 {
    public Object j;
}
