// Stand-in for CameraX's TransformUtils (CameraX is not served) under the callers' name (app.camera.exif.ViewTransforms; NORMALIZED_RECT = the rectangle (-1, -1, 1, 1)).
package app.camera.exif;

import android.graphics.RectF;

public final class ViewTransforms {
    public static final RectF NORMALIZED_RECT = new RectF(-1f, -1f, 1f, 1f);

    private ViewTransforms() {
    }
}
