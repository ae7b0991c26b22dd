// Stand-in for an unidentified library state (the tree names it app.camera.CreationState): where the creation of a lazily made value stands.
package app.camera;

public enum CreationState {
    PENDING,
    CREATING,
    CREATED
}
