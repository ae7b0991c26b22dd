// Stand-in for camera_android_camerax's pigeon message handlers (the setUp lambdas; Flutter plug-in code, not served): the part the handler classes share.
package proxy;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers one channel's messages: the message is the argument list; the reply is [result], or
 * pigeon's error list [code, message, details] when the API throws.
 */
public abstract class PigeonHandler implements BasicMessageChannel.MessageHandler<Object> {
    public final ProxyRegistrar api;
    /** Which of the API's methods the channel serves, in the order of the setUp channels. */
    public final int index;

    protected PigeonHandler(ProxyRegistrar api, int index) {
        this.api = api;
        this.index = index;
    }

    /** The API's method names, in channel order. */
    protected abstract String[] methods();

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> wrapped;
        try {
            List<Object> args = message == null ? Collections.emptyList() : (List<Object>) message;
            wrapped = Collections.singletonList(api.call(methods()[index], args));
        } catch (Throwable e) {
            wrapped = wrapError(e);
        }
        reply.reply(wrapped);
    }

    /** pigeon's wrapError: the exception's class name, its string form and its cause and trace. */
    static List<Object> wrapError(Throwable e) {
        List<Object> error = new ArrayList<>(3);
        error.add(e.getClass().getSimpleName());
        error.add(e.toString());
        error.add("Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e));
        return error;
    }
}
