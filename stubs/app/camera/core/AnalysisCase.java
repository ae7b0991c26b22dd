// Stand-in for CameraX's ImageAnalysis use case (CameraX is not served) under the callers' name (app.camera.core.AnalysisCase).
package app.camera.core;

public interface AnalysisCase extends CameraUseCase {
}
