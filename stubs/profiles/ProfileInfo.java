// Stand-in for Media3/CameraX encoder video capabilities under the callers' name profiles.ProfileInfo (supportsSize).
package profiles;

public interface ProfileInfo {
    boolean supportsSize(int width, int height);
}
