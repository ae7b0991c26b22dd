// Stand-in for the camera manipulator a GestureSession belongs to (Filament utils' / SceneView's camera manipulator; neither is served). Only the type is used.
package engine;

public interface TouchEngine {
}
