// Stand-in for CameraX's obfuscated name (CameraX is not served): G.Y_2, a use case whose target rotation is set by D(rotation) (true when it changed) and then applied by M().
package G;

public class Y_2 {
    public int rotation = -1;
    public int applied;

    /** Sets the target rotation; true if it changed. */
    public boolean D(int rotation) {
        if (this.rotation == rotation) return false;
        this.rotation = rotation;
        return true;
    }

    /** Applies the pending rotation. */
    public void M() {
        applied++;
    }
}
