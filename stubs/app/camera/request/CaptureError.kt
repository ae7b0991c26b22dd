// Stand-in for CameraX's capture-error value (CameraX is not served): a request id and its exception.
package app.camera.request

import app.camera.base.CaptureException

class CaptureError(val requestId: Int, val error: CaptureException)
