// Stand-in for CameraX's obfuscated name (CameraX is not served): the video encoder lookup the capability providers are given (k0.H_2). Only the type is used.
package k0;

public interface H_2 {
}
