package app.bridge

import futures.FutureCallbacks

/** The Camera2 interop control whose capture request options a ControlTask clears. */
typealias CaptureOptionsControl = Camera2Control

/** Runs one piece of camera work for a completer. Only kind 0 is built. */
class ControlTask(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val completer: FutureCallbacks.Completer
) : Runnable {
    override fun run() {
        // Kind 0: clears the capture request options, pending and applied, then completes.
        val control = target as CaptureOptionsControl
        synchronized(control.pending) {
            control.pending.clear()
            control.applied.clear()
        }
        completer.set(null)
    }
}
