// Stand-ins for CameraX's SettableFuture holder and SurfaceOutputImpl (CameraX is not served): the completer slots ArGameCallRouter sets.
package app.camera.output

import app.concurrent.Completer

interface DeferredValue {
  var completer: Completer?
}

interface SurfaceOutputImpl {
  var closeCompleter: Completer?
}
