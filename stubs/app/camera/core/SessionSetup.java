// Stand-in for CameraX's session configuration of a feature-group request (CameraX is not served) (the tree names it app.camera.core.SessionSetup): its required features and its use cases.
package app.camera.core;

import java.util.Collection;
import java.util.List;

public final class SessionSetup {
    public final Collection<Object> features;
    public final List<CameraUseCase> useCases;

    public SessionSetup(Collection<Object> features, List<CameraUseCase> useCases) {
        this.features = features;
        this.useCases = useCases;
    }
}
