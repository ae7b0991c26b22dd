// Stand-in for an unidentified library holder that the tree names channels.Channel: the four values CameraSelectorRequest copies. (Not Flutter's BasicMessageChannel, which the camera setUp classes name directly.)
package channels;

/** name and tag are strings, kind a TypeInfo and state a TypeValue; any may be null. */
public final class Channel {
    public final Object name;
    public final Object kind;
    public final Object tag;
    public final Object state;

    public Channel(Object name, Object kind, Object tag, Object state) {
        this.name = name;
        this.kind = kind;
        this.tag = tag;
        this.state = state;
    }
}
