// Stand-in for Flutter's EventChannel.StreamHandler as the tree's merged classes implement it (app.channels.ResultCallback): onCancel without the argument.
package app.channels;

import io.flutter.plugin.common.EventChannel;

/** A StreamHandler whose cancel callback takes no argument; Flutter's onCancel(arguments) hands on to it. */
public interface ResultCallback extends EventChannel.StreamHandler {
    void onCancel();

    @Override
    default void onCancel(Object arguments) {
        onCancel();
    }
}
