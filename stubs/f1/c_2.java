// Stand-in for media3's obfuscated name: androidx.media3.exoplayer.audio.AudioCapabilities (f1.c_2; b = getCapabilities(context, attributes, routedDevice)).
package f1;

import android.content.Context;
import android.media.AudioDeviceInfo;

import androidx.media3.exoplayer.audio.AudioCapabilities;

import W0.d_2;

public final class c_2 {
    private c_2() {
    }

    /** The device's audio capabilities for the given attributes and routed device (null: none). */
    public static AudioCapabilities b(Context context, d_2 audioAttributes, AudioDeviceInfo routedDevice) {
        return AudioCapabilities.getCapabilities(context, audioAttributes.attributes, routedDevice);
    }
}
