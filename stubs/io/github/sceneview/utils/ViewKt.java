// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ViewKt, SceneView's Filament View extension functions (world/screen projection).
package io.github.sceneview.utils;

import com.google.android.filament.View;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;

import io.github.sceneview.node.CameraNode;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A Filament View's camera is the CameraNode of the SceneView that made the view; SceneView
 * registers it here. projectToScreen is the callers' other name for worldToScreen.
 */
public final class ViewKt {
    private static final Map<View, CameraNode> CAMERAS = new WeakHashMap<>();

    private ViewKt() {
    }

    /** Records the camera a view is seen through (called by SceneView). */
    public static void setCamera(View view, CameraNode camera) {
        synchronized (CAMERAS) {
            CAMERAS.put(view, camera);
        }
    }

    public static CameraNode getCamera(View view) {
        synchronized (CAMERAS) {
            return CAMERAS.get(view);
        }
    }

    /**
     * The pixel position of a world point in the view (0, 0 top left), or null when the view has
     * no camera or the point is at or behind the camera's eye plane.
     */
    public static Float2 worldToScreen(View view, Vector3 worldPosition) {
        CameraNode camera = getCamera(view);
        if (camera == null) {
            return null;
        }
        Float2 p = camera.worldToView(worldPosition);
        if (p == null) {
            return null;
        }
        return new Float2(p.x * view.getViewport().width, (1f - p.y) * view.getViewport().height);
    }

    public static Float2 projectToScreen(View view, Vector3 worldPosition) {
        return worldToScreen(view, worldPosition);
    }

    /** The world point under a pixel at normalized depth z (1 = near plane), or null without a camera. */
    public static Vector3 screenToWorld(View view, float xPx, float yPx, float z) {
        CameraNode camera = getCamera(view);
        if (camera == null) {
            return null;
        }
        return camera.viewToWorld(new Float2(xPx / view.getViewport().width, 1f - yPx / view.getViewport().height), z);
    }
}
