// Stand-in for ARCore (not served by any registry; a device service): the 2D coordinate systems Frame.transformCoordinates2d converts between.
package com.google.ar.core;

/** Only the two normalized systems the project uses; both run 0..1 with (0,0) at the top left. */
public enum Coordinates2d {
    IMAGE_NORMALIZED,
    VIEW_NORMALIZED
}
