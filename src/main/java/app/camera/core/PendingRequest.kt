package app.camera.core

import app.calls.PendingCall
import app.plugins.CallHandler

/** A surface request: served with a surface, or cancelled. */
class PendingRequest {
    var surface: Any? = null
    var cancelled = false
    fun isCompleted() = surface != null || cancelled
    fun cancel() { cancelled = true }
}

/** Kind 25: the follow-up run of a submitted call, handled by its handler. */
class DeferredRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() = when (kind) {
        else -> (first as CallHandler).handle(second as PendingCall)
    }
}
