// Stand-in for CameraX's ProcessingNode.InputPacket under the callers' name pipeline.ProcessingInput: an image and its capture settings.
package pipeline;

import camera.CameraImage;

public class ProcessingInput {
    public final CameraImage image;
    public final CaptureSettings config;

    public ProcessingInput(CameraImage image, CaptureSettings config) {
        this.image = image;
        this.config = config;
    }
}
