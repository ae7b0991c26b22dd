// Stand-ins for androidx.concurrent's CallbackToFutureAdapter and ListenableFuture (concurrent-futures is not in pom.xml): Completer, CompleterResolver, FetchRequest, FutureAdapter, ObservableFuture; the work is handed to Guava's SettableFuture.
package app.concurrent

import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.Executor

interface ObservableFuture {
  fun addListener(listener: Runnable, executor: Executor)
}

class Completer internal constructor(private val future: SettableFuture<Any?>) {
  fun set(value: Any?): Boolean = future.set(value)

  fun setException(error: Throwable): Boolean = future.setException(error)
}

interface CompleterResolver {
  fun attachCompleter(completer: Completer): Any
}

interface FetchRequest

object FutureAdapter {
  @JvmStatic
  fun getFuture(resolver: CompleterResolver): ObservableFuture {
    val future = SettableFuture.create<Any?>()
    resolver.attachCompleter(Completer(future))
    return object : ObservableFuture {
      override fun addListener(listener: Runnable, executor: Executor) = future.addListener(listener, executor)
    }
  }
}
