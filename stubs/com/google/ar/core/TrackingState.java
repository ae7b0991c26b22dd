// Stand-in for ARCore (not served by any registry; a device service): whether a camera or trackable is being tracked.
package com.google.ar.core;

public enum TrackingState {
    TRACKING,
    PAUSED,
    STOPPED
}
