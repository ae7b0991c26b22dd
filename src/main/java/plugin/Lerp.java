/*
 * R8 outline of the app's blend step (a − b)·c + d, kept under the names the files call: lerp
 * (Easings, PetSceneAction, the game view), diffMulAdd (PetCareSystem) and addScaledDifference
 * (PetRenderer). With d = b it is the linear blend from b to a by c: lerp(10, 0, 0.25, 0) = 2.5.
 */
package plugin;

public final class Lerp {
    private Lerp() {
    }

    /** (a − b)·c + d. */
    public static float lerp(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    /** lerp under PetCareSystem's name. */
    public static float diffMulAdd(float a, float b, float c, float d) {
        return lerp(a, b, c, d);
    }

    /** lerp under PetRenderer's name. */
    public static float addScaledDifference(float a, float b, float c, float d) {
        return lerp(a, b, c, d);
    }
}
