// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.impl.EncoderProfilesProvider (M.k0_2; a(quality) = getAll, static a = EMPTY).
package M;

public interface k0_2 {
    /** The provider that has no profiles. */
    k0_2 a = new k0_2() {
        @Override
        public l0_2 a(int quality) {
            return null;
        }
    };

    /** The encoder profiles of the quality, or null when there are none. */
    l0_2 a(int quality);
}
