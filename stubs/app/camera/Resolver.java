// Stand-in for an unidentified library type that the tree names app.camera.Resolver: what SuspendDelegate's body asks for a key's value.
package app.camera;

public interface Resolver {
    Object resolve(String key);
}
