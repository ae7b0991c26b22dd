// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.internal.utils.SizeUtil's CompareSizesByArea (P.e), which orders sizes by area.
package P;

import android.util.Size;

import java.util.Comparator;

public final class e implements Comparator<Size> {
    private final boolean reverse;

    public e(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(Size a, Size b) {
        int order = Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
        return reverse ? -order : order;
    }
}
