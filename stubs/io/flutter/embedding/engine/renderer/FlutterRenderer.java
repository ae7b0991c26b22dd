// Stand-in for Flutter's embedding (not served by any registry): the renderer that a Flutter view
// hands its surface to.
package io.flutter.embedding.engine.renderer;

import android.view.Surface;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterRenderer {
    public final FlutterJNI flutterJNI;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /** startRenderingToSurface(surface): the engine draws into surface from now on. */
    public void startRenderingToSurface(Surface surface) {
        flutterJNI.onSurfaceCreated(surface);
    }

    /** stopRenderingToSurface(). */
    public void stopRenderingToSurface() {
        flutterJNI.onSurfaceDestroyed();
    }
}
