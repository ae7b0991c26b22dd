// Stand-in for an unidentified library type that the tree names app.camera.ParticleSystem: a local that StateMachineContinuation keeps across suspensions.
package app.camera;

public interface ParticleSystem {
}
