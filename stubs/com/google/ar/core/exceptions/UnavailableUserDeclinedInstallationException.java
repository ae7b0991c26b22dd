// Stand-in for ARCore (not served by any registry; a device service): thrown when the user declines installing ARCore.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends Exception {
    public UnavailableUserDeclinedInstallationException(String message) {
        super(message);
    }
}
