// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): B.a_2, a camera controller holding its update channel e_2 (an s6.j_2) and a deque f (an R5.i_2).
package B;

public class a_2 {
    /** The channel that camera updates are sent to (s6.j_2). */
    public Object e_2;
    /** A deque (R5.i_2) of pending items. */
    public Object f = new R5.i_2<Object>();
}
