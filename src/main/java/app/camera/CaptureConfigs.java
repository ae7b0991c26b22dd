/*
 * Thin static wrappers that call newer camera2 and JobInfo APIs directly.
 */
package app.camera;

import android.app.job.JobInfo;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.util.Size;

import java.util.List;

// Direct calls to constructors and setters of newer camera and job APIs.
public abstract class CaptureConfigs {
    public static OutputConfiguration createOutputConfiguration(int i6, Size size) {
        return new OutputConfiguration(i6, size);
    }

    public static SessionConfiguration createSessionConfiguration(List list, int i6) {
        // The arguments are reordered: the int goes first, as SessionConfiguration's session type.
        return new SessionConfiguration(i6, list);
    }

    public static void setTraceTag(JobInfo.Builder builder, String str) {
        builder.setTraceTag(str);
    }
}
