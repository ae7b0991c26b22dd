/*
 * Attaches or clears the handlers on five named channels of the messenger, one per
 * device-orientation operation: the constructor, starting and stopping orientation listening, the
 * default display rotation, and the UI orientation. With a registrar, all five channels share its
 * codec and each gets a DeviceOrientationHandler holding the registrar and its own index from 0 to
 * 4. With a null registrar, each channel's handler is set to null. The messenger is required.
 */
package app.camera.util;

import checks.NullChecks;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import proxy.DeviceOrientationHandler;
import proxy.ProxyRegistrar;
import unnamed.SimpleCodec;

public abstract class DeviceOrientationManagerApi {

    public static void setUp(final BinaryMessenger binaryMessenger, final ProxyRegistrar api) {
        // A null messenger fails here, before any channel is built or any handler is changed.
        NullChecks.requireParameter("binaryMessenger", binaryMessenger);
        // Without a registrar a SimpleCodec(1) is made, so that the channels can still be built.
        // All five channels share this one codec.
        final MessageCodec codec = api != null ? api.codecSource.getCodec() : new SimpleCodec(1);
        final BasicMessageChannel channel = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.pigeon_defaultConstructor",
                codec,
                null,
                24);
        if (api != null) {
            // Indices follow channel order, from 0 for pigeon_defaultConstructor to 4 for
            // getUiOrientation. Each channel needs a distinct index, because one handler class
            // serves all five.
            channel.setMessageHandler(new DeviceOrientationHandler(api, 0));
        } else {
            // Without a registrar, each channel gets a null handler instead of a
            // DeviceOrientationHandler.
            channel.setMessageHandler(null);
        }
        final BasicMessageChannel channel2 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.startListeningForDeviceOrientationChange",
                codec,
                null,
                24);
        if (api != null) {
            channel2.setMessageHandler(new DeviceOrientationHandler(api, 1));
        } else {
            channel2.setMessageHandler(null);
        }
        final BasicMessageChannel channel3 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.stopListeningForDeviceOrientationChange",
                codec,
                null,
                24);
        if (api != null) {
            channel3.setMessageHandler(new DeviceOrientationHandler(api, 2));
        } else {
            channel3.setMessageHandler(null);
        }
        final BasicMessageChannel channel4 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getDefaultDisplayRotation",
                codec,
                null,
                24);
        if (api != null) {
            channel4.setMessageHandler(new DeviceOrientationHandler(api, 3));
        } else {
            channel4.setMessageHandler(null);
        }
        final BasicMessageChannel channel5 = new BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getUiOrientation",
                codec,
                null,
                24);
        if (api != null) {
            channel5.setMessageHandler(new DeviceOrientationHandler(api, 4));
        } else {
            channel5.setMessageHandler(null);
        }
    }
}
