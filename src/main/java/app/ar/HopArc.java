/*
 * Value type for one hop: start time, duration, peak height, and start and end positions. equals
 * compares the three floats with Float.compare and the two vectors with i_2.a. hashCode folds in
 * the same five fields, and toString prints them under the label Hop.
 */
package app.ar;

import f6.i_2;

public final class HopArc {
    public final Vec3 from;
    public final Vec3 to;
    public final float t0;
    public final float duration;
    public final float height;

    public HopArc(float t0, float duration, float height, Vec3 from, Vec3 to) {
        i_2.e("from", from);
        i_2.e("to", to);
        this.t0 = t0;
        this.duration = duration;
        this.height = height;
        this.from = from;
        this.to = to;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HopArc)) {
            return false;
        }
        HopArc hopArc = (HopArc) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Float.hashCode
        // follows the same bit rule, so the floats stay consistent between equals and hashCode.
        if (Float.compare(this.t0, hopArc.t0) != 0) {
            return false;
        }
        if (Float.compare(this.duration, hopArc.duration) != 0) {
            return false;
        }
        if (Float.compare(this.height, hopArc.height) != 0) {
            return false;
        }
        if (!i_2.a(this.from, hopArc.from)) {
            return false;
        }
        if (!i_2.a(this.to, hopArc.to)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields fold in the order t0, duration, height, from, to. At each step the running
        // value is multiplied by 31 before the next field is added.
        return this.to.hashCode() + ((this.from.hashCode() + ((Float.hashCode(this.height) + ((Float.hashCode(this.duration) + (Float.hashCode(this.t0) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Hop(t0=" + this.t0 + ", dur=" + this.duration + ", height=" + this.height + ", from=" + this.from + ", to=" + this.to + ")";
    }
}
