package app.bridge

import concurrent.FutureAdapter
import java.util.concurrent.Executor

/**
 * Camera2 interop control of a camera. Added capture request options wait in [pending] until a
 * HandlerRunnable on [executor] applies them to the camera's request, [applied].
 */
class Camera2Control(@JvmField val executor: Executor) {
    @JvmField val pending = HashMap<Any?, Any?>()
    @JvmField val applied = HashMap<Any?, Any?>()

    fun addCaptureRequestOptions(options: CaptureRequestOptions): FutureAdapter.Completer {
        synchronized(pending) { pending.putAll(options.values) }
        return FutureAdapter.getFuture(PigeonHandler(0, this))
    }
}

/** Capture request options: request keys and their values. */
class CaptureRequestOptions(@JvmField val values: Map<*, *>)
