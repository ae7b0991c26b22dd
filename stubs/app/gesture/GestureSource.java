// Stand-in for SceneView's gesture source type (SceneView is not served) that BaseGestureSource implements. No members are used.
package app.gesture;

public interface GestureSource {
}
