// Stand-in for SceneView's gesture detector listener objects (SceneView is not served): the rotate listener that a GestureRouter gives its RotateTracker.
package callbacks;

/**
 * router is the GestureRouter that built it; pair holds the gesture's (event, node) pair between
 * its begin and its end (null otherwise).
 */
public final class ArgBundle {
    public final Object router;
    public Object pair;

    public ArgBundle(Object router) {
        this.router = router;
    }
}
