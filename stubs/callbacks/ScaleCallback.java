// Stand-in for SceneView's gesture detector listener objects (SceneView is not served): the scale listener that a GestureRouter gives its ScaleEventListener.
package callbacks;

/**
 * router is the GestureRouter that built it; pair holds the gesture's (event, node) pair between
 * its begin and its end (null otherwise).
 */
public final class ScaleCallback {
    public final Object router;
    public Object pair;

    public ScaleCallback(Object router) {
        this.router = router;
    }
}
