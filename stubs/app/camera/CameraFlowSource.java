// Stand-in for an unidentified library type that the tree names app.camera.CameraFlowSource: a local that StateMachineContinuation keeps across suspensions.
package app.camera;

public interface CameraFlowSource {
}
