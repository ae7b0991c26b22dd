// Stand-in for Flutter's embedding (not served by any registry): the surface view that Flutter
// draws into, with the state its surface callback reads.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterSurfaceView extends SurfaceView {
    public boolean isSurfaceAvailableForRendering;
    public boolean isPaused;
    public FlutterRenderer flutterRenderer;

    public FlutterSurfaceView(Context context) {
        super(context);
    }

    /** The renderer draws into this view's surface. */
    public void connectSurfaceToRenderer() {
        flutterRenderer.startRenderingToSurface(getHolder().getSurface());
    }
}
