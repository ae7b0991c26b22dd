// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): PlaneRenderer, which would draw the detected AR planes.
package io.github.sceneview.ar.scene;

/**
 * The stand-in device detects no planes, so there is never anything to draw; the renderer only
 * keeps its switches. The callers' two argument-less calls c() and d() (R8's names, with their
 * constant arguments folded in) switch it off: c() = setEnabled(false), d() = setVisible(false).
 */
public class PlaneRenderer {
    private boolean enabled = true;
    private boolean visible = true;
    private boolean shadowReceiver = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isShadowReceiver() {
        return shadowReceiver;
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    public void c() {
        setEnabled(false);
    }

    public void d() {
        setVisible(false);
    }
}
