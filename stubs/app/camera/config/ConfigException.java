// Stand-in for CameraX's invalid-configuration failure (CameraX is not served) under the callers' name (app.camera.config.ConfigException).
package app.camera.config;

public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }
}
