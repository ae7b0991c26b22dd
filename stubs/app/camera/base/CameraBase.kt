// Stand-ins for the CameraX runtime pieces ArGameCallRouter reads (CameraX is not served): CameraRuntime, CaptureException, FlashCompletionListener, ImageQueue, PreviewSurfaceProvider, PreviewSurfaceRequest.
package app.camera.base

import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import app.camera.core.CameraRegistry
import app.camera.core.ImageReaderHandle
import java.util.concurrent.Executor

interface CameraRuntime {
  val retryScheduler: RetryScheduler
  val orientationTracker: Lazy<OrientationTracker>
  val cameraRegistry: CameraRegistry
  val executor: Executor
}

interface RetryScheduler {
  fun cancel()
}

interface OrientationTracker {
  val lock: Any
  val listener: OrientationEventListener
  val callbacks: MutableMap<Any, Any>
  var lastRotation: Int
}

class CaptureException(message: String, val code: Int, cause: Throwable?) : Exception(message, cause)

interface FlashCompletionListener {
  fun onCompleted()
}

interface ImageQueue {
  val lock: Any
  var imageCount: Int
  fun handleImage(reader: ImageReaderHandle)
}

interface PreviewSurfaceProvider {
  fun onSurfaceRequested(request: PreviewSurfaceRequest)
}

interface PreviewSurfaceRequest {
  val resolution: Size
  fun provideSurface(surface: Surface, executor: Executor, releaseCallback: Any)
}
