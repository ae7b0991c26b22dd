/*
 * Holds two screen points, start and end, and derives their midpoint and straight-line distance;
 * equality and hashing use both points.
 */
package app.gesture;

import com.google.android.filament.utils.Float2;

public final class TouchPair {
    public Float2 end;
    public Float2 start;

    public TouchPair() {
        Float2 float2 = new Float2(0.0f);
        Float2 float22 = new Float2(0.0f);
        this.start = float2;
        this.end = float22;
    }

    public final Float2 midpoint() {
        Float2 float2 = this.start;
        Float2 float22 = this.end;
        // Averages each coordinate: start (0,0) and end (4,2) give (2,1).
        return new Float2(float22.getX() * 0.5f + float2.getX() * 0.5f, float22.getY() * 0.5f + float2.getY() * 0.5f);
    }

    public final float distance() {
        Float2 dv = new Float2(this.start.getX() - this.end.getX(), this.start.getY() - this.end.getY());
        // Euclidean length of start minus end, so point order does not matter: (0,0) and (3,4)
        // give 5.
        return (float) Math.sqrt(dv.getY() * dv.getY() + dv.getX() * dv.getX());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchPair)) {
            return false;
        }
        TouchPair obj2 = (TouchPair) obj;
        if (!f6.i_2.a(this.start, obj2.start) || !f6.i_2.a(this.end, obj2.end)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines start, then end, with factor 31; the Integer.hashCode(0) term adds 0.
        return (int) (Integer.hashCode(0) + ((this.end.hashCode() + (this.start.hashCode() * 31)) * 31));
    }

    @Override
    public final String toString() {
        // The count shown is always 0; no count is stored.
        return "TouchPair(pt0=" + this.start + ", pt1=" + this.end + ", count=0)";
    }
}
