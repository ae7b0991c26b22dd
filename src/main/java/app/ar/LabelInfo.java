/*
 * Holds a label's float length, three strings and an S4.b_2 anchor as immutable values, with the
 * constructor arguments in field order.
 */
package app.ar;

public final class LabelInfo {
    public final float length;
    public final String label;
    public final String text;
    public final String hint;
    public final math3d.Vector3 anchor;

    public LabelInfo(final float len, final String lab, final String txt, final String hn, final math3d.Vector3 anc) {
        this.length = len;
        this.label = lab;
        this.text = txt;
        this.hint = hn;
        this.anchor = anc;
    }
}
