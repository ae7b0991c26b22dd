// Stand-in for OkHttp's obfuscated name: okhttp3.internal.http2.ErrorCode (K6.c_2). The library's is an enum, which cannot be extended, so each constant names the library's own.
package K6;

import okhttp3.internal.http2.ErrorCode;

public enum c_2 {
    NO_ERROR(ErrorCode.NO_ERROR),
    PROTOCOL_ERROR(ErrorCode.PROTOCOL_ERROR),
    INTERNAL_ERROR(ErrorCode.INTERNAL_ERROR),
    FLOW_CONTROL_ERROR(ErrorCode.FLOW_CONTROL_ERROR),
    SETTINGS_TIMEOUT(ErrorCode.SETTINGS_TIMEOUT),
    STREAM_CLOSED(ErrorCode.STREAM_CLOSED),
    FRAME_SIZE_ERROR(ErrorCode.FRAME_SIZE_ERROR),
    REFUSED_STREAM(ErrorCode.REFUSED_STREAM),
    CANCEL(ErrorCode.CANCEL),
    COMPRESSION_ERROR(ErrorCode.COMPRESSION_ERROR),
    CONNECT_ERROR(ErrorCode.CONNECT_ERROR),
    ENHANCE_YOUR_CALM(ErrorCode.ENHANCE_YOUR_CALM),
    INADEQUATE_SECURITY(ErrorCode.INADEQUATE_SECURITY),
    HTTP_1_1_REQUIRED(ErrorCode.HTTP_1_1_REQUIRED);

    public final ErrorCode errorCode;

    c_2(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
