// Stand-in for an unidentified library value type that the tree names app.camera.SmoothedTransform (not app.ar's SmoothedTransform): what the suspend predicates NotEqualCheck and TypeCheckCoroutine test. IdentityTransform.instance is one of its values.
package app.camera;

public abstract class SmoothedTransform {
}
