/*
 * Attaches or clears the handlers on four named channels of the messenger, one per camera-selector
 * operation. With a registrar, all four channels share its codec and each gets a
 * CameraSelectorHandler holding the registrar and its own index from 0 to 3. With a null
 * registrar, each channel's handler is set to null. A null messenger fails before any channel is
 * built.
 */
package app.camera.util;

import checks.NullChecks;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import proxy.CameraSelectorHandler;
import proxy.ProxyRegistrar;
import unnamed.SimpleCodec;

public abstract class CameraSelectorApi {
    public static void setUp(final BinaryMessenger binaryMessenger, final ProxyRegistrar api) {
        NullChecks.requireParameter("binaryMessenger", binaryMessenger);
        // With no registrar there is no codec source, so one SimpleCodec(1) is made and shared by
        // the four channels.
        final MessageCodec codec = api != null ? api.codecSource.getCodec() : new SimpleCodec(1);
        final BasicMessageChannel channel = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_defaultConstructor",
                codec,
                null,
                24);
        if (api != null) {
            // Indices run in channel order: 0 is pigeon_defaultConstructor, 1 defaultBackCamera, 2
            // defaultFrontCamera and 3 filter. Each channel needs a distinct index for the shared
            // handler class.
            channel.setMessageHandler(new CameraSelectorHandler(api, 0));
        } else {
            channel.setMessageHandler(null);
        }
        final BasicMessageChannel channel2 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultBackCamera",
                codec,
                null,
                24);
        if (api != null) {
            channel2.setMessageHandler(new CameraSelectorHandler(api, 1));
        } else {
            channel2.setMessageHandler(null);
        }
        final BasicMessageChannel channel3 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultFrontCamera",
                codec,
                null,
                24);
        if (api != null) {
            channel3.setMessageHandler(new CameraSelectorHandler(api, 2));
        } else {
            channel3.setMessageHandler(null);
        }
        final BasicMessageChannel channel4 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.filter",
                codec,
                null,
                24);
        if (api != null) {
            channel4.setMessageHandler(new CameraSelectorHandler(api, 3));
        } else {
            channel4.setMessageHandler(null);
        }
    }
}
