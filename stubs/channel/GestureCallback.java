// Stand-in for an unidentified library holder that the tree names channel.GestureCallback (not callbacks.GestureCallback): a payload and a flag, which ParsedPayload copies.
package channel;

/** payload is a Payload and enabled a Boolean; either may be null. */
public final class GestureCallback {
    public final Object payload;
    public final Object enabled;

    public GestureCallback(Object payload, Object enabled) {
        this.payload = payload;
        this.enabled = enabled;
    }
}
