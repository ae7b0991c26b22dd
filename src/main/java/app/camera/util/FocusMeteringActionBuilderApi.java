/*
 * Routes calls arriving on six dev.flutter.pigeon FocusMeteringActionBuilder message channels to
 * an Api object, and keeps a lazily built cache from which Instance objects are read. setUp takes
 * a messenger and either an Api or null. With an Api it attaches one Handler per channel. With
 * null it puts a null handler on every channel. All six channels share the one codec chosen at the
 * top of setUp. getInstance creates the shared cache on its first call and reads from it under the
 * class lock.
 */
package app.camera.util;

import codec.Codec;
import f6.i_2;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import plugin.Api;
import plugin.Handler;

public abstract class FocusMeteringActionBuilderApi {
    /**
     * Null until the first getInstance call, which creates it and then reads it while holding the
     * class lock.
     */
    public static InstanceCache instanceCache;

    public static void setUp(BinaryMessenger binaryMessenger, Api api) {
        MessageCodec messageCodec;
        i_2.e("binaryMessenger", binaryMessenger);
        // An Api supplies its own codec. With a null api a fresh Codec(1) is used instead, so
        // every channel is still built with a codec even though it only receives a null handler.
        if (api != null) {
            messageCodec = api.codec.create();
        } else {
            messageCodec = new Codec(1);
        }
        // Each channel name ends in the method it serves. The Handler index passed below runs from
        // 0 to 5 in the order the channels appear, and it is the only thing that differs between
        // handlers wrapping the same api.
        BasicMessageChannel basicMessageChannel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.pigeon_defaultConstructor", messageCodec);
        if (api != null) {
            basicMessageChannel.setMessageHandler(new Handler(api, 0));
        } else {
            // A null api puts a null handler on each name, so calling setUp with null replaces the
            // handlers that an earlier call with an api attached under the same channel names.
            basicMessageChannel.setMessageHandler(null);
        }
        BasicMessageChannel basicMessageChannel2 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.withMode", messageCodec);
        if (api != null) {
            basicMessageChannel2.setMessageHandler(new Handler(api, 1));
        } else {
            basicMessageChannel2.setMessageHandler(null);
        }
        BasicMessageChannel basicMessageChannel4 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPoint", messageCodec);
        if (api != null) {
            basicMessageChannel4.setMessageHandler(new Handler(api, 2));
        } else {
            basicMessageChannel4.setMessageHandler(null);
        }
        BasicMessageChannel basicMessageChannel5 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPointWithMode", messageCodec);
        if (api != null) {
            basicMessageChannel5.setMessageHandler(new Handler(api, 3));
        } else {
            basicMessageChannel5.setMessageHandler(null);
        }
        BasicMessageChannel basicMessageChannel6 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.disableAutoCancel", messageCodec);
        if (api != null) {
            basicMessageChannel6.setMessageHandler(new Handler(api, 4));
        } else {
            basicMessageChannel6.setMessageHandler(null);
        }
        BasicMessageChannel basicMessageChannel7 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.build", messageCodec);
        if (api != null) {
            basicMessageChannel7.setMessageHandler(new Handler(api, 5));
        } else {
            basicMessageChannel7.setMessageHandler(null);
        }
    }

    /**
     * Returns the Instance that the shared cache yields for a freshly made InstanceKey. The method
     * is static synchronized, so it already holds the class lock, and the inner block on the same
     * class simply re-enters it.
     */
    public static synchronized Instance getInstance() {
        // Both required properties are always set, so the mask is always 3.
        byte mask = 1;
        mask = (byte) (mask | 2);
        if (mask == 3) {
            InstanceKey instanceKey = new InstanceKey();
            Instance instance;
            synchronized (FocusMeteringActionBuilderApi.class) {
                if (instanceCache == null) {
                    // Built on the first call only. Later calls reuse this InstanceCache, whose
                    // get decides what a new key maps to.
                    instanceCache = new InstanceCache(0);
                }
                instance = (Instance) instanceCache.get(instanceKey);
            }
            return instance;
        }
        StringBuilder sb = new StringBuilder();
        if ((mask & 1) == 0) {
            sb.append(" enableFirelog");
        }
        if ((mask & 2) == 0) {
            sb.append(" firelogEventType");
        }
        throw new IllegalStateException("Missing required properties:" + sb);
    }
}
