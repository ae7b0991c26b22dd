// Stand-in for Flutter's io.flutter.view.TextureRegistry (embedding not served): only the SurfaceProducer members ArGameCallRouter calls.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        interface Callback {
        }
    }
}
