// Stand-in for Media3's muxer session under the callers' name sessions.MuxerSession (builder, closed).
package sessions;

public class MuxerSession {
    public Object builder;
    public boolean closed;
}
