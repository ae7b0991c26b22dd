/*
 * Runs as a coroutine that registers a camera availability callback tied to the collecting scope
 * and then suspends in awaitClose until the scope's channel closes. At that point the cleanup task
 * built from the same owner and callback is handed to awaitClose. create stores the scope on a
 * fresh instance, so each invoke starts its own state machine.
 */
package app.camera

import app.camera.util.ErrorLogger
import app.coroutines.ChannelAwait
import app.coroutines.api.SuspendContinuation
import app.coroutines.internal.SuspendBlock
import app.coroutines.intrinsics.SuspendMarker
import app.coroutines.scope.ScopeHandle
import app.functions.BiFunctionBlock

import android.hardware.camera2.CameraManager
import android.os.Build

// Registers a camera availability callback and suspends until the channel closes.
class CameraAvailabilityCollector(
    @JvmField val owner: CameraManagerHolder,
    p1: SuspendContinuation?
) : SuspendBlock(2, p1), BiFunctionBlock {

    /**
     * Resume point: 0 before registration and 1 once suspended in awaitClose; any other value
     * means resume was called without invoke.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var scope: Any? = null

    override fun create(b: Any?, c: SuspendContinuation?): SuspendContinuation {
        val k = CameraAvailabilityCollector(owner, c)
        k.scope = b
        return k
    }

    override fun invoke(a1: Any?, a2: Any?): Any? =
        (create(a1 as ScopeHandle, a2 as SuspendContinuation) as CameraAvailabilityCollector).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val threadConfig = owner.threadConfig
        val c1: CameraManager = owner.cameraManager
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        if (this.label != 0) {
            if (this.label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            ErrorLogger.throwOnFailure(result)
        } else {
            ErrorLogger.throwOnFailure(result)
            val b = this.scope as ScopeHandle
            val callback = PetCareSystem(b, owner)
            // From API 28 the callback runs on the thread config's executor; earlier versions take
            // a handler instead.
            if (Build.VERSION.SDK_INT >= 28) {
                c1.registerAvailabilityCallback(threadConfig.executor, callback)
            } else {
                c1.registerAvailabilityCallback(callback, threadConfig.handler())
            }
            val cleanup = MultiTypeTask(owner, callback, 2)
            this.label = 1
            if (ChannelAwait.awaitClose(b, cleanup, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
