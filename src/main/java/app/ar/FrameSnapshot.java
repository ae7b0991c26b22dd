/*
 * Captures one frame's view-projection, camera position and forward direction, and optionally its
 * depth and semantic images, so world points can be tested against those images. checkDepth and
 * checkSemantic both go through projectToScreen, then pixelIndex, then read the image buffer, and
 * return null when they cannot decide. Images stay held until close releases them.
 */
package app.ar;

import L3.x5_2;

import android.media.Image;
import android.opengl.Matrix;

import com.google.ar.core.Camera;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public final class FrameSnapshot implements AutoCloseable {
    public final Frame frame;
    public Image depthImage;
    public Image semanticImage;
    public final float[] viewProjection;
    public final float cameraX;
    public final float cameraY;
    public final float cameraZ;
    public final float forwardX;
    public final float forwardY;
    public final float forwardZ;
    public int depthSampleCount;
    public int semanticHitCount;
    public boolean hasDepthFlag;
    public boolean hasSemanticFlag;

    public FrameSnapshot(Frame frame, Camera camera, boolean acquireDepth, boolean acquireSemantic) {
        this.frame = frame;
        float[] vp = new float[16];
        float[] view = new float[16];
        float[] proj = new float[16];
        camera.getViewMatrix(view, 0);
        camera.getProjectionMatrix(proj, 0, 0.05f, 60.0f);
        Matrix.multiplyMM(vp, 0, proj, 0, view, 0);
        this.viewProjection = vp;
        Pose pose = camera.getPose();
        this.cameraX = pose.tx();
        this.cameraY = pose.ty();
        this.cameraZ = pose.tz();
        // The camera looks down its negative Z axis, so forward is the negated Z axis.
        float[] zAxis = pose.getZAxis();
        this.forwardX = -zAxis[0];
        this.forwardY = -zAxis[1];
        this.forwardZ = -zAxis[2];
        if (acquireDepth) {
            Image img;
            // Any acquisition failure leaves the field null, and the matching check then returns
            // null.
            try {
                img = frame.acquireDepthImage16Bits();
            } catch (Exception e) {
                img = null;
            }
            this.depthImage = img;
        }
        if (acquireSemantic) {
            Image img;
            try {
                img = frame.acquireSemanticImage();
            } catch (Exception e) {
                img = null;
            }
            this.semanticImage = img;
        }
    }

    /**
     * True when two or more sampled points lie behind the measured depth, false when at least two
     * were sampled but fewer were blocked, null with no image, too few samples or an error.
     */
    public final Boolean checkDepth(List list) {
        if (this.depthImage == null) return null;
        try {
            Image depth = this.depthImage;
            Image.Plane[] planes = depth.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer().order(ByteOrder.LITTLE_ENDIAN);
            int sampled = 0;
            int blocked = 0;
            for (Object obj : list) {
                Vec3 point = (Vec3) obj;
                float x = point.x;
                float z = point.z;
                float y = point.y;
                float[] uv = projectToScreen(x, y, z);
                if (uv == null) continue;
                int index = pixelIndex(depth, uv);
                if (index >= 0 && index + 1 < buffer.limit()) {
                    int mm = buffer.getShort(index) & 0xFFFF;
                    // Zero means no depth at this pixel, and points under 0.2 along the view
                    // direction are too close to judge; neither counts as sampled.
                    if (mm == 0) continue;
                    float dist = ((((x - this.cameraX) * this.forwardX) + ((y - this.cameraY) * this.forwardY)) + ((z - this.cameraZ) * this.forwardZ));
                    if (dist < 0.2f) continue;
                    sampled++;
                    // Depth is read in millimetres: a point 3.0 ahead with 2500 mm measured gives
                    // 2.5 < 2.75, so something stands in front and it counts as blocked.
                    if (((float) mm / 1000.0f) < dist - 0.25f) blocked++;
                }
            }
            if (sampled >= 2) {
                return Boolean.valueOf(blocked >= 2);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Maps a view-normalized point to the byte offset of its pixel, or -1 when it falls off view,
     * off image or the transform throws; clamping puts 1.0 on the last row or column.
     */
    public final int pixelIndex(Image image, float[] viewPoint) {
        if (viewPoint[0] < 0.0f || viewPoint[0] > 1.0f || viewPoint[1] < 0.0f || viewPoint[1] > 1.0f) {
            return -1;
        }
        float[] image01 = new float[2];
        try {
            this.frame.transformCoordinates2d(Coordinates2d.VIEW_NORMALIZED, viewPoint, Coordinates2d.IMAGE_NORMALIZED, image01);
            if (image01[0] < 0.0f || image01[0] > 1.0f || image01[1] < 0.0f || image01[1] > 1.0f) {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
        int x = Math.min(image.getWidth() - 1, (int) (image01[0] * image.getWidth()));
        int y = Math.min(image.getHeight() - 1, (int) (image01[1] * image.getHeight()));
        Image.Plane plane = image.getPlanes()[0];
        return (y * plane.getRowStride()) + (x * plane.getPixelStride());
    }

    /**
     * Closes each image on its own so one failure cannot stop the other, passes errors to x5_2.a,
     * and nulls both fields so later checks return null and a second close does nothing.
     */
    @Override
    public final void close() {
        try {
            if (this.depthImage != null) {
                this.depthImage.close();
            }
        } catch (Throwable t) {
            x5_2.a(t);
        }
        try {
            if (this.semanticImage != null) {
                this.semanticImage.close();
            }
        } catch (Throwable t) {
            x5_2.a(t);
        }
        this.depthImage = null;
        this.semanticImage = null;
    }

    /**
     * True if any sampled pixel has a dynamic label, the road label while hasDepthFlag is set, the
     * water label while hasSemanticFlag is set, or a static label when includeStatic is true; null
     * when nothing was sampled or on error.
     */
    public final Boolean checkSemantic(List list, boolean includeStatic) {
        if (this.semanticImage == null) return null;
        try {
            Image semantic = this.semanticImage;
            Image.Plane[] planes = semantic.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int sampled = 0;
            boolean found = false;
            for (Object obj : list) {
                Vec3 point = (Vec3) obj;
                float[] uv = projectToScreen(point.x, point.y, point.z);
                if (uv == null) continue;
                int index = pixelIndex(semantic, uv);
                if (index < 0 || index >= buffer.limit()) continue;
                int label = buffer.get(index) & 0xFF;
                sampled++;
                // These counters add up across calls and are not reset here: one per sampled
                // pixel, one per static label.
                this.depthSampleCount = this.depthSampleCount + 1;
                boolean staticHit = ArSupport.staticLabels.contains(label);
                if (staticHit) {
                    this.semanticHitCount = this.semanticHitCount + 1;
                }
                if (ArSupport.dynamicLabels.contains(label)
                        || (this.hasDepthFlag && label == ArSupport.roadLabel)
                        || (this.hasSemanticFlag && label == ArSupport.waterLabel)
                        || (staticHit && includeStatic)) {
                    found = true;
                }
            }
            if (sampled == 0) return null;
            return Boolean.valueOf(found);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns normalized screen coordinates with the top edge at 0, or null when clip w is at most
     * 1e-4, meaning at or behind the camera; NDC (0,0) maps to (0.5, 0.5). Results may fall
     * outside 0 to 1, and pixelIndex rejects those.
     */
    public final float[] projectToScreen(float x, float y, float z) {
        float[] res = new float[4];
        float[] pt = {x, y, z, 1.0f};
        Matrix.multiplyMV(res, 0, this.viewProjection, 0, pt, 0);
        if (res[3] <= 1.0E-4f) return null;
        return new float[]{((res[0] / res[3]) + 1.0f) * 0.5f, (1.0f - (res[1] / res[3])) * 0.5f};
    }
}
