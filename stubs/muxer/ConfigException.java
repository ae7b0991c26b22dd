// Stand-in for Media3's MuxerException under the callers' name muxer.ConfigException.
package muxer;

public class ConfigException extends Exception {
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
