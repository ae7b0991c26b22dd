/*
 * Holds one process-wide HashMap, created once at class load and never reassigned.
 */
package app.camera.util;

import java.util.HashMap;

public abstract class HandlerRegistry {
    public static final HashMap registry = new HashMap();
}
