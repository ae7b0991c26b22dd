/*
 * Camera state that holds the last camera error, which may be null. Equality compares that error
 * through f6.i_2.a, while the hash uses only the error's a field and is 0 for null.
 */
package app.camera;

public final class ErrorState implements CameraState {
    public final z.i_2 lastCameraError;

    public ErrorState(z.i_2 cameraError) {
        this.lastCameraError = cameraError;
    }

    @Override
    public int hashCode() {
        z.i_2 cameraError = this.lastCameraError;
        if (cameraError == null) {
            return 0;
        }
        return Integer.hashCode(cameraError.a);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorState)) {
            return false;
        }
        return f6.i_2.a(this.lastCameraError, ((ErrorState) obj).lastCameraError);
    }

    @Override
    public String toString() {
        return "Error(lastCameraError=" + this.lastCameraError + ")";
    }
}
