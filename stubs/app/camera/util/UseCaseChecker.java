// Stand-in for CameraX's UseCaseUtil (CameraX is not served) under the callers' name (app.camera.util.UseCaseChecker).
package app.camera.util;

import app.camera.core.VideoCase;

public final class UseCaseChecker {
    private UseCaseChecker() {
    }

    /** Whether the use case is a video capture. */
    public static boolean isVideoCapture(Object useCase) {
        return useCase instanceof VideoCase;
    }
}
