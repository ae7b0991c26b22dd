// Stand-in for Flutter's embedding (not served by any registry): the renderer that a Flutter view
// hands its surface to, with the members under the app's R8 names (a = flutterJNI,
// j() = stopRenderingToSurface).
package io.flutter.embedding.engine.renderer;

import android.view.Surface;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterRenderer {
    public final FlutterJNI a;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.a = flutterJNI;
    }

    /** startRenderingToSurface(surface): the engine draws into surface from now on. */
    public void startRenderingToSurface(Surface surface) {
        a.onSurfaceCreated(surface);
    }

    /** stopRenderingToSurface(). */
    public void j() {
        a.onSurfaceDestroyed();
    }
}
