// Stand-in for CameraX's obfuscated name (CameraX is not served): T4.q_2, an owner of the use case o (G.Y_2) that is rotated on display changes.
package T4;

public class q_2 {
    public G.Y_2 o;
}
