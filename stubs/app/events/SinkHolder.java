// Stand-in for a plug-in's event-sink holder (Flutter plug-in code, not served; the tree names it app.events.SinkHolder): the sink of the listening stream, null while none listens.
package app.events;

import io.flutter.plugin.common.EventChannel;

public final class SinkHolder {
    public EventChannel.EventSink sink;
}
