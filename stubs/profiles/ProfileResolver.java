// Stand-in for CameraX's encoder profile lookup under the callers' name profiles.ProfileResolver (findProfile(mime): none known here).
package profiles;

public class ProfileResolver {
    public static ProfileInfo findProfile(String mime) {
        return null;
    }
}
