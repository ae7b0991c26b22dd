// Stand-in for OkHttp's Http2Stream (okhttp3.internal.http2) under the callers' name http2.Http2Stream (bytesLeftInWriteWindow; close(code, cause)); the library keeps these members internal.
package http2;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;

public class Http2Stream {
    public long bytesLeftInWriteWindow;
    public ErrorCode errorCode;
    public IOException errorException;

    public void close(ErrorCode rstStatusCode, IOException errorException) throws IOException {
        this.errorCode = rstStatusCode;
        this.errorException = errorException;
    }
}
