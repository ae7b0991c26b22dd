// Stand-in for Media3's muxer holder under the callers' name codec.CodecHolder (session: the open muxer session, or null).
package codec;

public class CodecHolder {
    public Object session;
}
