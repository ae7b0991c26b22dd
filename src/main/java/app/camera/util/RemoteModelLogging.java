/*
 * Holds one shared Logger, created at class initialization, for callers to use.
 */
package app.camera.util;

import com.google.android.gms.common.internal.GmsLogger;

public abstract class RemoteModelLogging {
    public static final GmsLogger logger = new GmsLogger("RemoteModelUtils", "");
}
