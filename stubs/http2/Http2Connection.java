// Stand-in for OkHttp's Http2Connection (okhttp3.internal.http2) under the callers' name http2.Http2Connection, with the internal members the reader's settings step uses (listener, writer, peerSettings, streams, settingsListenerQueue, connectionName, close).
package http2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Settings;

public class Http2Connection {
    public final String connectionName;
    public Listener listener;
    public final Writer writer = new Writer();
    public Settings peerSettings = new Settings();
    public final Map<Integer, Http2Stream> streams = new LinkedHashMap<>();
    public Object settingsListenerQueue;
    public boolean closed;

    public Http2Connection(String connectionName, Listener listener) {
        this.connectionName = connectionName;
        this.listener = listener;
    }

    public void close(ErrorCode connectionCode, ErrorCode streamCode, IOException cause) {
        closed = true;
    }

    /** Http2Connection.Listener. */
    public interface Listener {
        void onStream(Http2Stream stream) throws IOException;

        default void applySettings(Http2Connection connection, Settings settings) {
        }
    }

    /** Http2Writer: the acknowledgement of peer settings. */
    public static class Writer {
        public Settings acked;

        public synchronized void applySettings(Settings peerSettings) throws IOException {
            this.acked = peerSettings;
        }
    }
}
