// Stand-in for CameraX's ScreenFlashWrapper (CameraX is not served): the members ArGameCallRouter calls.
package app.camera.flash

interface ScreenFlashWrapper {
  val lock: Any
  val pendingListener: Any?
  fun completePendingListener()
}
