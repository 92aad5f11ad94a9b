package app.bridge

import concurrent.FutureAdapter

/** Runs one piece of camera work for a completer. Only kind 0 is built. */
class HandlerRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val completer: FutureAdapter.Completer
) : Runnable {
    override fun run() {
        // Kind 0: applies the pending capture request options to the camera, then completes.
        val control = target as Camera2Control
        synchronized(control.pending) {
            control.applied.putAll(control.pending)
            control.pending.clear()
        }
        completer.set(null)
    }
}
