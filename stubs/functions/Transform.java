// Stand-in for CameraX's processing Operation<I, O> under the callers' name functions.Transform (apply may throw ImageCaptureException).
package functions;

import camera.CaptureException;

public interface Transform {
    Object apply(Object input) throws CaptureException;
}
