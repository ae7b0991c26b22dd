// Stand-in for Media3's Format as the muxer receives it, under the callers' name options.CaptureOption. Only the type is used.
package options;

public class CaptureOption {
}
