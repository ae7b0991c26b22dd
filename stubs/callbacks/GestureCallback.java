// Stand-in for SceneView's gesture detector listener objects (SceneView is not served): the move (pan) listener that a GestureRouter gives its PanTracker.
package callbacks;

/**
 * router is the GestureRouter that built it; pair holds the gesture's (event, node) pair between
 * its begin and its end (null otherwise).
 */
public final class GestureCallback {
    public final Object router;
    public Object pair;

    public GestureCallback(Object router) {
        this.router = router;
    }
}
