// Stand-in for ARCore (not served by any registry; a device service): thrown when the device cannot run ARCore.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends Exception {
    public UnavailableDeviceNotCompatibleException(String message) {
        super(message);
    }
}
