// Stand-in for CameraX's obfuscated name (CameraX is not served): M.i0_2, a closeable deferrable surface (b = close).
package M;

public class i0_2 {
    public boolean closed;

    /** close(): marks the surface closed. */
    public void b() {
        closed = true;
    }
}
