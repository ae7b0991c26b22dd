// Stand-in for CameraX's completer-finishing Runnable (CameraX is not served): built with a target, a completer and a kind.
package app.camera.tasks

class CompletionTask(val target: Any?, val completer: Any?, val kind: Int) : Runnable {
  override fun run() {}
}
