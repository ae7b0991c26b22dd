// Stand-in for Media3's ExtractorOutput under the callers' name media.MoveCommand (openTrack = track, end = endTracks, setMatrices = seekMap). Not chars.MoveCommand.
package media;

public interface MoveCommand {
    OutputTrack openTrack(int id, int type);

    void end();

    void setMatrices(Matrices matrices);
}
