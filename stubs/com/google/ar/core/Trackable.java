// Stand-in for ARCore (not served by any registry; a device service): something ARCore tracks in the world.
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}
