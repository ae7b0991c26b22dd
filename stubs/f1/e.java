// Stand-in for media3's obfuscated name: androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver (f1.e), as its audio-device callback (AudioDeviceRelay kind 1) sees it. The library keeps these members private, so they are here.
package f1;

import android.content.Context;
import android.media.AudioDeviceInfo;

import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;

import W0.d_2;

/**
 * b is the context, j the audio attributes (a W0.d_2) and i the routed device (null: none);
 * a(capabilities) is onNewAudioCapabilities: when they differ from the last ones, they are kept
 * and handed to the listener.
 */
public final class e {
    public final Object b;
    public final Object j;
    public Object i;
    private final AudioCapabilitiesReceiver.Listener listener;
    private AudioCapabilities capabilities;

    public e(Context context, AudioCapabilitiesReceiver.Listener listener, d_2 audioAttributes, AudioDeviceInfo routedDevice) {
        this.b = context;
        this.listener = listener;
        this.j = audioAttributes;
        this.i = routedDevice;
    }

    public void a(AudioCapabilities newCapabilities) {
        if (!newCapabilities.equals(capabilities)) {
            capabilities = newCapabilities;
            listener.onAudioCapabilitiesChanged(newCapabilities);
        }
    }
}
