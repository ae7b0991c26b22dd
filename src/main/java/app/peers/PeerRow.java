/*
 * What PeersTask learns of one known peer app before asking it for its models: whether it is
 * installed, whether its signature is trusted, and when it was last updated (0 when not installed).
 */
package app.peers;

public final class PeerRow {
    public final ModelGroup peer;
    public final boolean installed;
    public final boolean signatureOk;
    public final long lastUpdateTime;

    public PeerRow(ModelGroup peer, boolean installed, boolean signatureOk, long lastUpdateTime) {
        this.peer = peer;
        this.installed = installed;
        this.signatureOk = signatureOk;
        this.lastUpdateTime = lastUpdateTime;
    }
}
