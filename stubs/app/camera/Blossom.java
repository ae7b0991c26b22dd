// Stand-in for an unidentified library value type that the tree names app.camera.Blossom: one kind of SmoothedTransform, which TypeCheckCoroutine tests for.
package app.camera;

public class Blossom extends SmoothedTransform {
}
