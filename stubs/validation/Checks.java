// Stand-in for CameraX's Preconditions under the callers' name validation.Checks (checkNotNull(message, value): the arguments swapped against checkNotNull(value, message)).
package validation;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(String message, T value) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
