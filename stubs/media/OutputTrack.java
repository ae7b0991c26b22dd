// Stand-in for Media3's TrackOutput under the callers' name media.OutputTrack. Only the type is used.
package media;

public interface OutputTrack {
}
