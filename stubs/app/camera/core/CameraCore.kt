// Stand-ins for the CameraX core pieces ArGameCallRouter uses (CameraX is not served): CameraTask, ImageAvailableListener, ImageReaderHandle, ZoomControl, CameraRegistry, CameraInternal.
package app.camera.core

import app.concurrent.Completer
import app.concurrent.ObservableFuture

/** A task built with a target, an argument and a kind; nothing in the tree runs these kinds yet. */
class CameraTask(val target: Any?, val argument: Any?, val kind: Int) : Runnable {
  override fun run() {}
}

interface ImageAvailableListener {
  fun onImageAvailable(reader: ImageReaderHandle)
}

interface ImageReaderHandle {
  fun acquireLatestImage(): Any?
}

interface ZoomControl {
  fun setZoomRatio(ratio: Float)
}

interface CameraInternal {
  fun release(): ObservableFuture
}

interface CameraRegistry {
  val lock: Any
  val cameras: MutableMap<String, CameraInternal>
  val releasingCameras: MutableSet<CameraInternal>
  var deinitFuture: ObservableFuture?
  var deinitCompleter: Completer?
}
