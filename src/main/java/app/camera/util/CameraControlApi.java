/*
 * Attaches or clears the message handlers on five named channels of the given messenger, one
 * channel per camera-control operation. When a registrar is given, all five channels share the
 * registrar's codec and each gets a CameraControlHandler holding the registrar and its own index
 * from 0 to 4. When the registrar is null, every channel still gets built, but its handler is set
 * to null instead. The messenger must be non-null, while the registrar may be null.
 */
package app.camera.util;

import checks.NullChecks;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import proxy.CameraControlHandler;
import proxy.ProxyRegistrar;
import unnamed.SimpleCodec;

public abstract class CameraControlApi {

    public static void setUp(final BinaryMessenger binaryMessenger, final ProxyRegistrar api) {
        // Fails before any channel is built, so a null messenger leaves every channel as it was.
        NullChecks.requireParameter("binaryMessenger", binaryMessenger);
        // Without a registrar there is no codec source, so a SimpleCodec(1) is made and shared by
        // all five channels.
        final MessageCodec codec = api != null ? api.codecSource.getCodec() : new SimpleCodec(1);
        // Every channel here and in the other setUp classes is built with the same trailing null
        // and 24 arguments, so a new channel should use them too.
        final BasicMessageChannel channel = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch",
                codec,
                null,
                24);
        if (api != null) {
            // The index is what tells the shared handler class which operation a channel serves: 0
            // is enableTorch, then 1 to 4 in channel order, ending with
            // setExposureCompensationIndex.
            channel.setMessageHandler(new CameraControlHandler(api, 0));
        } else {
            channel.setMessageHandler(null);
        }
        final BasicMessageChannel channel2 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio",
                codec,
                null,
                24);
        if (api != null) {
            channel2.setMessageHandler(new CameraControlHandler(api, 1));
        } else {
            channel2.setMessageHandler(null);
        }
        final BasicMessageChannel channel3 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering",
                codec,
                null,
                24);
        if (api != null) {
            channel3.setMessageHandler(new CameraControlHandler(api, 2));
        } else {
            channel3.setMessageHandler(null);
        }
        final BasicMessageChannel channel4 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering",
                codec,
                null,
                24);
        if (api != null) {
            channel4.setMessageHandler(new CameraControlHandler(api, 3));
        } else {
            channel4.setMessageHandler(null);
        }
        final BasicMessageChannel channel5 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex",
                codec,
                null,
                24);
        if (api != null) {
            channel5.setMessageHandler(new CameraControlHandler(api, 4));
        } else {
            channel5.setMessageHandler(null);
        }
    }
}
