// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): z.x_2, the camera-pipe controller: lock c, closed flag d, and c(config, id) that creates a graph.
package z;

public class x_2 {
    /** The lock guarding graph creation. */
    public final Object c = new Object();
    /** Set once the controller is shut down. */
    public boolean d;

    /** Creates a camera graph for config under id; this stand-in has no camera and returns the id. */
    public Object c(j_2 config, n_2 id) {
        return id;
    }
}
