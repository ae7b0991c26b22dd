/*
 * Hosts the controller's SurfaceView and sizes it to cover the whole layout at the camera
 * preview's aspect ratio. The view is centred, so any overflow is cropped equally on both sides.
 * onMeasure picks the child size and onLayout places it.
 */
package app.ar;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

public final class PreviewLayout extends ViewGroup {
    public final CameraController owner;

    public PreviewLayout(CameraController cam, Context ctx) {
        super(ctx);
        this.owner = cam;
        this.addView(this.owner.surfaceView);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int vw = this.owner.surfaceView.getMeasuredWidth();
        int vh = this.owner.surfaceView.getMeasuredHeight();
        // The offsets go negative when the child is larger than the layout. For example, a
        // 1440-wide child in a 1080-wide layout gives -180, so it overhangs by 180 pixels on each
        // side.
        int crossW = (r - l - vw) / 2;
        int crossH = (b - t - vh) / 2;
        this.owner.surfaceView.layout(crossW, crossH, vw + crossW, vh + crossH);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ww = View.MeasureSpec.getSize(widthMeasureSpec);
        int wh = View.MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(ww, wh);
        Size size = this.owner.previewSize;
        if (size != null && ww > 0 && wh > 0) {
            // Scale the preview to cover the whole view while keeping the camera aspect ratio.
            boolean swapped = this.owner.computeDisplayRotation() % 180 != 0;

            float sw;
            float sh;
            float scale;

            int vh;
            int vw;
            if (swapped) {
                sw = (float)size.getHeight();
            } else {
                sw = (float)size.getWidth();
            }

            if (swapped) {
                sh = (float)size.getWidth();
            } else {
                sh = (float)size.getHeight();
            }

            // Taking the larger factor makes both sides reach at least the view size. For example,
            // a 1080x1920 view with a rotated 1440x1080 preview gives sw 1080 and sh 1440, so
            // scale is max(1, 1.333) = 1.333 and the child is 1440x1920.
            scale = Math.max((float)ww / sw, (float)wh / sh);
            vw = (int)(float)Math.ceil(sw * scale);
            vh = (int)(float)Math.ceil(sh * scale);

            this.owner.surfaceView.measure(MeasureSpec.makeMeasureSpec(vw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vh, MeasureSpec.EXACTLY));

        } else {
            // Without a preview size, or when either dimension is zero, the child simply fills the
            // layout.
            this.owner.surfaceView.measure(MeasureSpec.makeMeasureSpec(ww, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(wh, MeasureSpec.EXACTLY));
        }

    }
}
