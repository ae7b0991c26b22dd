// Stand-in for ARCore (not served by any registry; a device service): thrown when a frame's depth or semantic image is not ready yet.
package com.google.ar.core.exceptions;

public class NotYetAvailableException extends Exception {
    public NotYetAvailableException(String message) {
        super(message);
    }
}
