// Stand-in for Flutter's embedding (not served by any registry): the error thrown for an error envelope.
package io.flutter.plugin.common;

/** Thrown when a method call result is an error envelope. */
public class FlutterException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /** Error code from the envelope. */
  public final String code;

  /** Error details from the envelope, possibly null. */
  public final Object details;

  public FlutterException(String code, String message, Object details) {
    super(message);
    this.code = code;
    this.details = details;
  }
}
