/*
 * Holds one shared Logger, created at class initialization, for callers to use.
 */
package app.camera.util;

import logging.Logger;

public abstract class RemoteModelLogging {
    public static final Logger logger = new Logger("RemoteModelUtils", "");
}
