// Stand-in for an audio plug-in's event dispatcher (audio_session's AndroidAudioManager; Flutter plug-in code, not served): invokes a method on Dart through the plug-in's method channels.
package channel;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class DeviceEventSink {
    public final List<MethodChannel> channels = new ArrayList<>();

    /** Calls method on Dart, with args as its arguments, on each attached channel. */
    public void dispatch(String method, List<?> args) {
        for (MethodChannel channel : new ArrayList<>(channels)) {
            channel.invokeMethod(method, args);
        }
    }
}
