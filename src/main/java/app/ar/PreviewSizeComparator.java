/*
 * Ranks candidate camera Sizes against the ratio given at construction, and the orientation of
 * each size does not affect its rank.
 */
package app.ar;

import L3.I5_2;
import L3.Q6_2;

import android.util.Size;

import java.util.Comparator;

// Orders sizes by how close their aspect ratio is to the target ratio.
public final class PreviewSizeComparator implements Comparator {
    public final float ratio;

    public PreviewSizeComparator(float a) {
        this.ratio = a;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Size size = (Size) obj;
        float f = 100.0F;
        // The ratio is the long side over the short side, so 1440x1080 and 1080x1440 both give
        // 1.333 and rank the same.
        float width = ((float) Math.max(size.getWidth(), size.getHeight())) / ((float) Math.min(size.getWidth(), size.getHeight()));
        float a = (float) this.ratio;
        // The gap is multiplied by 100 before it goes to Q6_2.b. For example, a target of 1.778
        // against a size ratio of 1.333 gives about 44.4.
        Integer first = Q6_2.b(f * Math.abs(width - a));
        Size size2 = (Size) obj2;
        return I5_2.a(first, Q6_2.b(f * Math.abs(((float) Math.max(size2.getWidth(), size2.getHeight())) / ((float) Math.min(size2.getWidth(), size2.getHeight())) - a)));
    }
}
