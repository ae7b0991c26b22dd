// Stand-in for CameraX's obfuscated name (CameraX is not served): EncoderProfilesProxy.AudioProfileProxy (M.h). Only the type is used.
package M;

public interface h {
}
