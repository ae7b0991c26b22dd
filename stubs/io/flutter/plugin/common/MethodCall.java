// Stand-in for Flutter's embedding (not served by any registry): a method name plus its arguments.
package io.flutter.plugin.common;

import java.util.Map;
import org.json.JSONObject;

/** A method invocation: a method name and an arguments value (often a Map or JSONObject). */
public final class MethodCall {
  /** Name of the method. */
  public final String method;

  /** Arguments of the call, possibly null. */
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** Returns the arguments, cast to the caller's type. */
  @SuppressWarnings("unchecked")
  public <T> T arguments() {
    return (T) arguments;
  }

  /**
   * Returns the argument named {@code key}: null if there are no arguments, looked up in a Map or
   * a JSONObject; any other kind of arguments throws ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    if (arguments == null) {
      return null;
    }
    if (arguments instanceof Map) {
      return (T) ((Map<?, ?>) arguments).get(key);
    }
    if (arguments instanceof JSONObject) {
      return (T) ((JSONObject) arguments).opt(key);
    }
    throw new ClassCastException("arguments are neither a Map nor a JSONObject");
  }

  /** Whether the arguments (a Map or JSONObject) contain {@code key}. */
  public boolean hasArgument(String key) {
    if (arguments == null) {
      return false;
    }
    if (arguments instanceof Map) {
      return ((Map<?, ?>) arguments).containsKey(key);
    }
    if (arguments instanceof JSONObject) {
      return ((JSONObject) arguments).has(key);
    }
    throw new ClassCastException("arguments are neither a Map nor a JSONObject");
  }
}
