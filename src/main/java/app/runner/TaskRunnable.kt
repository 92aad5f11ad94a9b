/*
 * Runnable that picks one of ten actions on a target by an integer kind: surface requests,
 * registry retry, audio stop, AppsFlyer calls, deferred activity work, storage, operations, camera
 * and channel events. Every kind above 8 reaches the channel-listener branch.
 */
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

class TaskRunnable(val kind: Int, val target: Any) : Runnable {

    /**
     * Builds the kind 9 task, which calls the listener's onEvent when run.
     */
    constructor(listener: Channel.Listener, channel: Channel) : this(9, listener)

    override fun run() {
        when (kind) {
            0 -> (target as SurfaceRequest).process()
            1 -> {
                val registry = target as ObjectRegistry
                // Retrying needs a stored surface request. Without one this throws AssertionError.
                val request = registry.surfaceRequest
                    ?: throw AssertionError("surface request is required to retry initialization.")
                registry.initialize(request, registry.initParams)
            }
            2 -> {
                val source = target as AudioSource
                // Only STARTED moves to CONFIGURED before recording stops. RELEASED just logs a
                // warning, and other states do nothing.
                when (source.state) {
                    AudioSource.State.STARTED -> {
                        source.setState(AudioSource.State.CONFIGURED)
                        source.stopRecording()
                    }
                    AudioSource.State.RELEASED -> Logger.warn(
                        "AudioSource",
                        "AudioSource is released. Calling stop() is a no-op."
                    )
                    else -> {}
                }
            }
            3 -> AFLogger.c(target as Function1<*, *>)
            4 -> AFd1ySDK.d(target as AFd1ySDK)
            5 -> {
                val runner = target as HostActivity.DeferredRunner
                val pending = runner.pending
                // Runs the pending work once and then clears it. If run throws, pending stays set.
                if (pending != null) {
                    pending.run()
                    runner.pending = null
                }
            }
            6 -> (target as SqliteStorage).firstTask.perform()
            7 -> (target as PendingOperation).complete()
            8 -> (target as CameraController).refresh()
            else -> (target as Channel.Listener).onEvent()
        }
    }
}
