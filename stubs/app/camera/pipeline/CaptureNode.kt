// Stand-in for CameraX's CaptureNode (CameraX is not served): the members ArGameCallRouter calls.
package app.camera.pipeline

import app.camera.request.CaptureError

interface CaptureNode {
  val currentRequest: CaptureRequestInfo?
  fun onImage(image: Any)
  fun sendCaptureError(error: CaptureError)
}

interface CaptureRequestInfo {
  val requestId: Int
}
