/*
 * Bridges SurfaceHolder events to one of two owners picked by kind: a CameraController (0) or an
 * FlutterSurfaceView holding a FlutterRenderer (1). Each branch casts owner to its own type, so owner must
 * match kind.
 */
package app.ar;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

import android.view.Surface;
import android.view.SurfaceHolder;

public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final int kind;
    public final Object owner;

    public SurfaceCallback(int kind, Object o) {
        this.kind = kind;
        this.owner = o;
    }

    private final void ignoreSurface(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        switch (this.kind) {
            case 0:
                ((CameraController)owner).tryStartPreview(false);
                break;
            case 1: {
                FlutterSurfaceView view = (FlutterSurfaceView) this.owner;
                FlutterRenderer fr = view.flutterRenderer;
                // The resize is forwarded only when a renderer is attached and the view is not
                // paused.
                if (fr != null && !view.isPaused) {
                    if (fr == null) {
                        throw new IllegalStateException("changeSurfaceSize() should only be called when flutterRenderer is non-null.");
                    } else {
                        fr.flutterJNI.onSurfaceChanged(width, height);
                    }
                }
            }
        }
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        switch (this.kind) {
            case 0:
                ((CameraController)owner).surfaceReady = true;
                ((CameraController)owner).tryStartPreview(false);
                break;
            case 1:
                FlutterSurfaceView view = (FlutterSurfaceView) this.owner;
                // The surface is recorded as available whether or not a renderer is present, and
                // it is connected only when a renderer is set and the view is not paused.
                view.isSurfaceAvailableForRendering = true;
                if (view.flutterRenderer != null && !view.isPaused) {
                    view.connectSurfaceToRenderer();
                }
                break;
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        switch (this.kind) {
            case 0:
                ((CameraController)owner).surfaceReady = false;
                // Only a controller that is not released posts kind 5 to its camera handler. On
                // that thread the task clears previewSurface and calls updateCamera.
                if (!((CameraController)owner).released) {
                    CameraController cam = (CameraController)owner;
                    cam.cameraHandler.post(new CameraTask(cam, 5));
                }
                break;
            case 1: {
                FlutterSurfaceView view = (FlutterSurfaceView) this.owner;
                view.isSurfaceAvailableForRendering = false;
                FlutterRenderer fr = view.flutterRenderer;
                if (fr != null && !view.isPaused) {
                    if (fr == null) {
                        throw new IllegalStateException("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.");
                    } else {
                        // Rendering stops under the same condition as resize, with a renderer
                        // present and the view not paused.
                        fr.stopRenderingToSurface();
                    }
                }
            }
                break;
        }
    }
}
