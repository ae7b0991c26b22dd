/*
 * The API 28 path of CameraController.createSession, kept apart so that older devices never load
 * SessionConfiguration: build makes a regular session over the output configurations, whose
 * callbacks run on the given executor. prepare has nothing to set up and is kept for its caller.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.List;
import java.util.concurrent.Executor;

public final class SessionBuilder {
    private SessionBuilder() {
    }

    public static void prepare() {
    }

    public static SessionConfiguration build(List<OutputConfiguration> outputs, Executor executor, CameraCaptureSession.StateCallback callback) {
        return new SessionConfiguration(SessionConfiguration.SESSION_REGULAR, outputs, executor, callback);
    }
}
