/*
 * An immutable value holding four fields copied from a Channel. Two instances are equal when all
 * four fields are equal, with nulls allowed.
 */
package app.camera.util;

import channels.Channel;

import java.util.Arrays;
import java.util.Objects;

public final class CameraSelectorRequest {
    public final String name;
    public final TypeInfo kind;
    public final String tag;
    public final TypeValue state;

    /**
     * Each cast throws ClassCastException if the channel's field holds another type. A null field
     * is copied as null.
     */
    public CameraSelectorRequest(Channel channel) {
        this.name = (String) channel.name;
        this.kind = (TypeInfo) channel.kind;
        this.tag = (String) channel.tag;
        this.state = (TypeValue) channel.state;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CameraSelectorRequest)) {
            return false;
        }
        CameraSelectorRequest cameraSelectorRequest = (CameraSelectorRequest) obj;
        return Objects.equals(this.name, cameraSelectorRequest.name) && Objects.equals(this.kind, cameraSelectorRequest.kind) && Objects.equals(this.tag, cameraSelectorRequest.tag) && Objects.equals(this.state, cameraSelectorRequest.state);
    }

    @Override
    public final int hashCode() {
        // Nine slots are hashed, and five of them are always null, so only the four fields change
        // the hash. Equal objects therefore still hash alike.
        return Arrays.hashCode(new Object[]{this.name, null, this.kind, null, this.tag, this.state, null, null, null});
    }
}
