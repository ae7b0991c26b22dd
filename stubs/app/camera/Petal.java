// Stand-in for an unidentified library value type that the tree names app.camera.Petal (not app.ar's Petal): one kind of SmoothedTransform, which TypeCheckCoroutine tests for.
package app.camera;

public class Petal extends SmoothedTransform {
}
