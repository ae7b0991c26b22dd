// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.UseCase
// (G.X0_2); r(cameraInfo, extendedConfig, defaultConfig) = mergeConfigs. Only DeferredTaskHandler
// mode 3 calls it; this stand-in has no configs to merge and answers an empty UseCaseConfig.
package G;

public class X0_2 {
    public M.h1_2 r(M.G_2 cameraInfo, Object extendedConfig, Object defaultConfig) {
        return new M.h1_2();
    }
}
