// Stand-in for an unidentified library type (the tree names it app.camera.ConcurrentSequencer) that selects MultiTypeWorker's kind-0 constructor. Only the type is used.
package app.camera;

public interface ConcurrentSequencer {
}
