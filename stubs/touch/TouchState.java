// Stand-in for a SceneView gesture state holder (SceneView is not served): whether a double tap happened and where.
package touch;

import android.graphics.PointF;

public final class TouchState {
    public boolean doubleTapped;
    /** The view coordinates of the double tap's second press; null before one. */
    public PointF doubleTapPoint;
}
