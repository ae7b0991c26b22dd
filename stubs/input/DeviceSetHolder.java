// Stand-in for an audio plug-in's input-device state (Flutter plug-in code, not served): the input devices that are present and the audio manager that starts and stops Bluetooth SCO for them.
package input;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.HashSet;

public final class DeviceSetHolder {
    public final HashSet<AudioDeviceInfo> devices = new HashSet<>();
    public final AudioManager audioManager;

    public DeviceSetHolder(AudioManager audioManager) {
        this.audioManager = audioManager;
    }
}
