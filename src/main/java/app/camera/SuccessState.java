/*
 * Camera state that holds the camera which became active; equality compares it through f6.i_2.a,
 * and the string form names it.
 */
package app.camera;

public final class SuccessState implements CameraState {
    public final PeersTask activeCamera;

    public SuccessState(PeersTask activeCamera) {
        this.activeCamera = activeCamera;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on activeCamera directly, so activeCamera must be non-null.
        return this.activeCamera.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuccessState)) {
            return false;
        }
        return f6.i_2.a(this.activeCamera, ((SuccessState) obj).activeCamera);
    }

    @Override
    public String toString() {
        return "Success(activeCamera=" + this.activeCamera + ")";
    }
}
