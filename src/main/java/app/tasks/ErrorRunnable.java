/*
 * A step posted to a plug-in's main handler, chosen by kind. Kind 1 hands one model store event
 * map (ModelDownloader's emitEvent, through LambdaDispatcher case 3) to the Dart side through
 * ModelStorePlugin's event sink; while nobody listens the event is dropped.
 */
package app.tasks;

import app.peers.ModelStorePlugin;

import io.flutter.plugin.common.EventChannel.EventSink;

public final class ErrorRunnable implements Runnable {
    public final Object owner;
    public final Object value;
    public final int kind;

    public ErrorRunnable(Object owner, Object value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // Read on the main thread when the step runs, so a sink cancelled meanwhile gets
                // nothing.
                EventSink sink = ((ModelStorePlugin) owner).eventSink;
                if (sink != null) sink.success(value);
                break;
            }
            default:
                // Other kinds are posted by other owners (PetSceneAction posts kind 4 with an
                // exception); their steps are not here yet.
                throw new IllegalStateException("ErrorRunnable kind " + kind);
        }
    }
}
