// Stand-in for Flutter's embedding (not served by any registry): the engine's native interface; the
// surface calls only record what the engine was told, since no engine draws here.
package io.flutter.embedding.engine;

import android.view.Surface;

public class FlutterJNI {
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;

    public void onSurfaceCreated(Surface surface) {
        this.surface = surface;
    }

    public void onSurfaceChanged(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void onSurfaceDestroyed() {
        this.surface = null;
    }
}
