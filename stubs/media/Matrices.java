// Stand-in for Media3's SeekMap-style value passed to an ExtractorOutput under the callers' name media.Matrices. Only the type is used.
package media;

public class Matrices {
}
