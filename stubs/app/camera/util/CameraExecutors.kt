// Stand-in for CameraX's CameraXExecutors (CameraX is not served): direct and main-thread executors.
package app.camera.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object CameraExecutors {
  @JvmStatic
  fun directExecutor(): Executor = Executor { it.run() }

  @JvmStatic
  fun mainThreadExecutor(): Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
