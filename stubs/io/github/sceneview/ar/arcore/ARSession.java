// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ARSession, SceneView's ARCore session (an ARCore Session that remembers its config and last frame).
package io.github.sceneview.ar.arcore;

import android.content.Context;

import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;

/** The ARCore stand-in's Session (a device with no planes), plus the config it runs and its latest frame. */
public class ARSession extends Session {
    private Config config;
    private Frame currentFrame;
    private boolean resumed;

    public ARSession(Context context) {
        super(context);
    }

    @Override
    public void configure(Config config) {
        super.configure(config);
        this.config = config;
    }

    /** The config last passed to configure, or null. */
    public Config getConfig() {
        return config;
    }

    @Override
    public Frame update() {
        Frame frame = super.update();
        currentFrame = frame;
        return frame;
    }

    /** The frame the last update returned, or null before the first. */
    public Frame getCurrentFrame() {
        return currentFrame;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }
}
