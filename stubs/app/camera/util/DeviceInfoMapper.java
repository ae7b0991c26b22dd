// Stand-in for an audio plug-in's device encoder (audio_session's encodeAudioDevice; Flutter plug-in code, not served) under the callers' name (DeviceInfoMapper).
package app.camera.util;

import android.media.AudioDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfoMapper {
    private DeviceInfoMapper() {
    }

    /** The device as a map of standard-codec values, the form Dart receives it in. */
    public static Map<String, Object> map(AudioDeviceInfo device) {
        Map<String, Object> info = new HashMap<>();
        info.put("id", device.getId());
        info.put("productName", String.valueOf(device.getProductName()));
        info.put("address", device.getAddress());
        info.put("isSource", device.isSource());
        info.put("isSink", device.isSink());
        info.put("sampleRates", list(device.getSampleRates()));
        info.put("channelMasks", list(device.getChannelMasks()));
        info.put("channelIndexMasks", list(device.getChannelIndexMasks()));
        info.put("channelCounts", list(device.getChannelCounts()));
        info.put("encodings", list(device.getEncodings()));
        info.put("type", device.getType());
        return info;
    }

    private static List<Integer> list(int[] values) {
        List<Integer> out = new ArrayList<>(values.length);
        for (int value : values) {
            out.add(value);
        }
        return out;
    }
}
