// Stand-in for ARCore (not served by any registry; a device service): one camera frame of a Session.
package com.google.ar.core;

import android.media.Image;

import com.google.ar.core.exceptions.NotYetAvailableException;

/**
 * A frame from a device that has produced no depth or semantic image yet: acquiring one throws
 * NotYetAvailableException, or IllegalStateException when the matching mode is switched off in the
 * session's Config.
 */
public final class Frame {
    private final long timestamp;
    private final Camera camera;
    private final Config.DepthMode depthMode;
    private final Config.SemanticMode semanticMode;

    Frame(long timestamp, Camera camera, Config.DepthMode depthMode, Config.SemanticMode semanticMode) {
        this.timestamp = timestamp;
        this.camera = camera;
        this.depthMode = depthMode;
        this.semanticMode = semanticMode;
    }

    /** The frame's time in nanoseconds; each frame of a session has a later one. */
    public long getTimestamp() {
        return timestamp;
    }

    public Camera getCamera() {
        return camera;
    }

    public Image acquireDepthImage16Bits() throws NotYetAvailableException {
        if (depthMode == null || depthMode == Config.DepthMode.DISABLED) {
            throw new IllegalStateException("Depth mode is disabled in the session's Config");
        }
        throw new NotYetAvailableException("No depth image is available for this frame yet");
    }

    public Image acquireSemanticImage() throws NotYetAvailableException {
        if (semanticMode == null || semanticMode == Config.SemanticMode.DISABLED) {
            throw new IllegalStateException("Semantic mode is disabled in the session's Config");
        }
        throw new NotYetAvailableException("No semantic image is available for this frame yet");
    }

    /**
     * Converts (x, y) pairs from one coordinate system to another. The stand-in's camera image
     * has the orientation and aspect of the view, so the two normalized systems coincide and the
     * points are copied unchanged.
     */
    public void transformCoordinates2d(Coordinates2d inputCoordinates, float[] inputVertices2d,
                                       Coordinates2d outputCoordinates, float[] outputVertices2d) {
        if (inputCoordinates == null || outputCoordinates == null) {
            throw new IllegalArgumentException("Coordinate systems must not be null");
        }
        if (inputVertices2d.length % 2 != 0) {
            throw new IllegalArgumentException("Input must hold (x, y) pairs");
        }
        if (outputVertices2d.length < inputVertices2d.length) {
            throw new IllegalArgumentException("Output is shorter than the input");
        }
        System.arraycopy(inputVertices2d, 0, outputVertices2d, 0, inputVertices2d.length);
    }
}
