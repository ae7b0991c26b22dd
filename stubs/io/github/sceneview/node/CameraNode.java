// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): CameraNode, the scene's camera as a node with a perspective projection.
package io.github.sceneview.node;

import scene.SceneNode;

import com.google.android.filament.Engine;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;
import dev.romainguy.kotlin.math.Float4;
import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.MatrixKt;

/**
 * The camera looks down its -Z axis. Its projection is a perspective with a vertical field of view
 * (degrees, 45 by default; a focal length f in millimetres means 2 * atan(12 / f), Filament's 24 mm
 * film) over the viewport's aspect, unless an explicit projection matrix was set (an AR view sets
 * the device camera's). Nothing is rendered; the camera answers world-to-view projections.
 * T(double) is the obfuscated callers' name for setFocalLength.
 */
public class CameraNode extends SceneNode {
    private double fieldOfView = 45.0;
    private float near = 0.05f;
    private float far = 1000f;
    private int viewportWidth;
    private int viewportHeight;
    private Mat4 projection;

    public CameraNode(Engine engine) {
        super(engine);
    }

    /** Vertical field of view in degrees. */
    public double getFieldOfView() {
        return fieldOfView;
    }

    public void setFieldOfView(double degrees) {
        if (!(degrees > 0.0 && degrees < 180.0)) {
            throw new IllegalArgumentException("field of view must be between 0 and 180 degrees: " + degrees);
        }
        this.fieldOfView = degrees;
        this.projection = null;
    }

    /** The focal length in millimetres for a 24 mm film height. */
    public double getFocalLength() {
        return 12.0 / Math.tan(Math.toRadians(fieldOfView) / 2.0);
    }

    public void setFocalLength(double millimetres) {
        if (!(millimetres > 0.0)) {
            throw new IllegalArgumentException("focal length must be positive: " + millimetres);
        }
        setFieldOfView(Math.toDegrees(2.0 * Math.atan(12.0 / millimetres)));
    }

    public void T(double millimetres) {
        setFocalLength(millimetres);
    }

    public float getNear() {
        return near;
    }

    public float getFar() {
        return far;
    }

    public void setNearFar(float near, float far) {
        this.near = near;
        this.far = far;
        this.projection = null;
    }

    /** The size of the view the camera projects into, in pixels (kept by the scene view). */
    public void setViewportSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    /** Replaces the perspective by an explicit projection; null goes back to the perspective. */
    public void setProjectionTransform(Mat4 projection) {
        this.projection = projection;
    }

    public Mat4 getProjectionTransform() {
        if (projection != null) {
            return projection;
        }
        float aspect = viewportWidth > 0 && viewportHeight > 0 ? (float) viewportWidth / viewportHeight : 1f;
        return MatrixKt.perspective((float) fieldOfView, aspect, near, far);
    }

    /** The world-to-camera transform (the inverse of the camera's world transform). */
    public Mat4 getViewTransform() {
        return MatrixKt.inverse(getWorldTransform());
    }

    /**
     * The normalized view position of a world point: x 0 (left) to 1 (right), y 0 (bottom) to 1
     * (top); null when the point is at or behind the camera's eye plane.
     */
    public Float2 worldToView(Vector3 worldPosition) {
        Float4 clip = getProjectionTransform().times(getViewTransform().times(new Float4(worldPosition, 1f)));
        if (!(clip.w > 1e-6f)) {
            return null;
        }
        return new Float2((clip.x / clip.w) * 0.5f + 0.5f, (clip.y / clip.w) * 0.5f + 0.5f);
    }

    /** The world point on the ray through a normalized view position at normalized depth z (1 = near). */
    public Vector3 viewToWorld(Float2 viewPosition, float z) {
        Mat4 inverse = MatrixKt.inverse(getProjectionTransform().times(getViewTransform()));
        // z = 1 is the near plane and 0 the far plane (Filament's reversed depth)
        float ndcZ = 1f - 2f * z;
        Float4 p = inverse.times(new Float4(viewPosition.x * 2f - 1f, viewPosition.y * 2f - 1f, ndcZ, 1f));
        return p.getXyz().div(p.w);
    }
}
