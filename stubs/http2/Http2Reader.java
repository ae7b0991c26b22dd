// Stand-in for OkHttp's Http2Connection.ReaderRunnable under the callers' name http2.Http2Reader (connection).
package http2;

public class Http2Reader {
    public final Http2Connection connection;

    public Http2Reader(Http2Connection connection) {
        this.connection = connection;
    }
}
