// Stand-in for OkHttp's Platform under the callers' name platform.Platform (platform = Platform.get(); log hands on to the served library's).
package platform;

public class Platform {
    public static final Platform platform = new Platform();

    public void log(String message, int level, Throwable t) {
        okhttp3.internal.platform.Platform.Companion.get().log(message, level, t);
    }
}
