/*
 * A two-argument callback whose kind picks its job. Kind 0 forwards a code and a message to the
 * owner's reportCameraError. Any other kind fills an ARCore Config for a Session. That branch
 * records on the owner whether depth and semantic modes are supported, sets the config to match,
 * then posts a CameraStreamUpdater to the owner's handler.
 */
package app.ar;

import com.google.ar.core.Config;
import com.google.ar.core.Session;

import e6.p;

import f6.i_2;

import Q5.n_2;

public final class SessionConfigurator implements p {
    public final int kind;
    public final ArPlatformView owner;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String code = (String) obj;
                String message = (String) obj2;
                i_2.e("c", code);
                i_2.e("m", message);
                this.owner.reportCameraError(code, message);
                break;
            default:
                Session session = (Session) obj;
                Config config = (Config) obj2;
                i_2.e("session", session);
                i_2.e("config", config);
                // Plane finding covers both horizontal and vertical planes, lighting uses
                // environmental HDR estimation, and focus is automatic.
                config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL);
                config.setLightEstimationMode(Config.LightEstimationMode.ENVIRONMENTAL_HDR);
                config.setFocusMode(Config.FocusMode.AUTO);
                // Depth is turned on only when the session reports support, and the owner's
                // depthEnabled flag mirrors that choice. FrameSnapshot2 later passes this flag
                // into each FrameSnapshot.
                boolean depthSupported = session.isDepthModeSupported(Config.DepthMode.AUTOMATIC);
                ArPlatformView arPlatformView = this.owner;
                arPlatformView.depthEnabled = depthSupported;
                config.setDepthMode(depthSupported ? Config.DepthMode.AUTOMATIC : Config.DepthMode.DISABLED);
                boolean semanticSupported = session.isSemanticModeSupported(Config.SemanticMode.ENABLED);
                // The semantic-mode support result is stored in the owner's isTracking field.
                // FrameSnapshot2 passes it to FrameSnapshot beside depthEnabled.
                arPlatformView.isTracking = semanticSupported;
                config.setSemanticMode(semanticSupported ? Config.SemanticMode.ENABLED : Config.SemanticMode.DISABLED);
                // The updater is posted rather than called, so it runs later on the handler's
                // thread, after this configuration has returned.
                arPlatformView.handler.post(new CameraStreamUpdater(arPlatformView, 0));
                break;
        }
        return n_2.a;
    }

    public SessionConfigurator(ArPlatformView arPlatformView, int kind) {
        this.kind = kind;
        this.owner = arPlatformView;
    }
}
