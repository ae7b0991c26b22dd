// Stand-in for Play services' RemoteCall (the tree names it app.gms.api.ParticleCallback): a call run on the connected client, completing a task source.
package app.gms.api;

public interface ParticleCallback {
    void accept(Object client, Object completion);
}
