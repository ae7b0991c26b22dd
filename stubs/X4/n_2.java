// Stand-in for Flutter's embedding (not served by any registry) under the app's R8 name:
// io.flutter.embedding.android.FlutterSurfaceView (a = isSurfaceAvailableForRendering,
// b = isPaused, c = flutterRenderer, e() = connectSurfaceToRenderer).
package X4;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class n_2 extends SurfaceView {
    public boolean a;
    public boolean b;
    public FlutterRenderer c;

    public n_2(Context context) {
        super(context);
    }

    /** connectSurfaceToRenderer(): the renderer draws into this view's surface. */
    public void e() {
        c.startRenderingToSurface(getHolder().getSurface());
    }
}
