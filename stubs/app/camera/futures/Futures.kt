// Stand-ins for CameraX's AsyncFunction and Futures.immediateFuture(null) (CameraX is not served): FutureFunction, ImmediateFutures.
package app.camera.futures

import app.concurrent.ObservableFuture
import java.util.concurrent.Executor

interface FutureFunction {
  fun apply(input: Any?): ObservableFuture?
}

object ImmediateFutures {
  /** A future already completed with null: listeners run at once on their executor. */
  @JvmField
  val NULL_FUTURE: ObservableFuture = object : ObservableFuture {
    override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
  }
}
