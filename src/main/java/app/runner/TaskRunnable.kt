package app.runner

import activity.HostActivity
import app.channel.Channel
import app.dispatch2.Logger
import app.dispatch2.SurfaceRequest
import audio.AudioSource
import camera.CameraController
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFd1ySDK
import kotlin.jvm.functions.Function1
import ops.PendingOperation
import persistence.SqliteStorage
import surface.ObjectRegistry

/**
 * Runs one action picked by kind. target must have the type that branch casts it to, or run throws
 * ClassCastException.
 */
class TaskRunnable(val kind: Int, val target: Any) : Runnable {

    /**
     * This constructor always uses kind 9, which falls to the else branch and calls onEvent.
     * channel is not stored.
     */
    constructor(listener: Channel.Listener, channel: Channel) : this(9, listener)

    override fun run() {
        when (kind) {
            0 -> (target as SurfaceRequest).process()
            1 -> {
                val n = target as ObjectRegistry
                // A retry needs the surface request kept from the first attempt. Without it, this
                // fails with an assertion.
                val q = n.surfaceRequest
                    ?: throw AssertionError("surface request is required to retry initialization.")
                n.initialize(q, n.initParams)
            }
            2 -> {
                val f = target as AudioSource
                // Ordinal 1 is the running state, ordinal 2 the released one.
                when (f.state.ordinal) {
                    1 -> {
                        f.setState(AudioSource.State.CONFIGURED)
                        f.stopRecording()
                    }
                    2 -> Logger.warn(
                        "AudioSource",
                        "AudioSource is released. Calling stop() is a no-op."
                    )
                    else -> {}
                }
            }
            3 -> AFLogger.c(target as Function1<*, *>)
            4 -> AFd1ySDK.d(target as AFd1ySDK)
            5 -> {
                val b = target as HostActivity.DeferredRunner
                val h = b.pending
                if (h != null) {
                    h.run()
                    // pending is cleared only after it has run, so if run throws it stays set.
                    b.pending = null
                }
            }
            6 -> (target as SqliteStorage).firstTask.perform()
            7 -> (target as PendingOperation).complete()
            8 -> (target as CameraController).refresh()
            else -> (target as Channel.Listener).onEvent()
        }
    }
}
