package example;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The window system's part for a SurfaceView on the example's device: a shown SurfaceView gets a
 * real surface, as large as its holder's fixed size (or the display), and its holder's callbacks
 * hear that it was created, as on a phone. Robolectric's own holder has neither surface nor frame.
 */
@Implements(SurfaceView.class)
public class WindowSurface extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Surface surface = new Surface(new SurfaceTexture(0));
    private SurfaceHolder holder;
    private int width;
    private int height;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        FakeSurfaceHolder base = getFakeSurfaceHolder();
        if (holder == null) {
            holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getSurface":
                                return surface;
                            case "getSurfaceFrame":
                                return frame();
                            case "setFixedSize":
                                width = (Integer) args[0];
                                height = (Integer) args[1];
                                return null;
                            default:
                                return method.invoke(base, args);
                        }
                    });
        }
        return holder;
    }

    private Rect frame() {
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        return new Rect(0, 0, width > 0 ? width : display.widthPixels, height > 0 ? height : display.heightPixels);
    }

    /** What the window system does when a view tree is shown: each SurfaceView's surface is created. */
    public static void show(View root) {
        if (root instanceof SurfaceView) {
            WindowSurface shadow = Shadow.extract(root);
            SurfaceHolder holder = shadow.getHolder();
            Rect frame = shadow.frame();
            for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, frame.width(), frame.height());
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) show(group.getChildAt(i));
        }
    }
}
