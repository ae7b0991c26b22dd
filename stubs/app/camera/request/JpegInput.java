// Stand-in for CameraX's JPEG-encoding input (Image2JpegBytes.In) (CameraX is not served) under the callers' name (app.camera.request.JpegInput): the image packet and the JPEG quality.
package app.camera.request;

import app.camera.processing.ImagePacket;

public final class JpegInput {
    public final ImagePacket packet;
    public final int quality;

    public JpegInput(ImagePacket packet, int quality) {
        this.packet = packet;
        this.quality = quality;
    }
}
