// Stand-in for a static value holder under the callers' name widgets.ButtonElevation (value).
package widgets;

public final class ButtonElevation {
    public static Object value;

    private ButtonElevation() {
    }
}
