// Stand-in for OkHttp's obfuscated name: okhttp3.internal.http2.Http2Connection (K6.r_2; w = writer, w.k = rstStream, b = close(connectionCode, streamCode, cause)), handing on to the library's connection.
package K6;

import okhttp3.internal.http2.Http2Connection;

import java.io.IOException;

public final class r_2 {
    public final Http2Connection connection;
    /** The connection's frame writer. */
    public final Writer w;

    public r_2(Http2Connection connection) {
        this.connection = connection;
        this.w = new Writer();
    }

    /** Closes the connection with connectionCode, its streams with streamCode, for cause. */
    public void b(c_2 connectionCode, c_2 streamCode, IOException cause) {
        connection.close$okhttp(connectionCode.errorCode, streamCode.errorCode, cause);
    }

    /** okhttp3.internal.http2.Http2Writer (k = rstStream). */
    public final class Writer {
        /** Writes a RST_STREAM frame for the stream with the error code. */
        public void k(int streamId, c_2 errorCode) throws IOException {
            connection.getWriter().rstStream(streamId, errorCode.errorCode);
        }
    }
}
