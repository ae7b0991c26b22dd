// Stand-in for SceneView's obfuscated math helper m5.h: a(to, unused, k, from) = from + (to - from)·k,
// the linear blend the capture animation calls (R8 passed the start value twice).
package m5;

public final class h {
    private h() {
    }

    public static float a(float to, float unused, float k, float from) {
        return from + (to - from) * k;
    }
}
