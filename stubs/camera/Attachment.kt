// Stand-in for the camera library's attachments and controller (a device): state in memory; the camera plugin's Pigeon host APIs over the one instance store; the camera, its capture sessions and session processor (devices, state in memory).
package camera

import camerax.ContextHolder
import camerax.InstanceManager
import futureutils.FutureCallback
import pending.PendingResult

class Attachment(private val owner: Owner) {
    fun owner() = owner

    class Owner {
        val detached = ArrayList<Attachment>()

        fun detach(attachment: Attachment) {
            detached += attachment
        }
    }
}

class CameraController {
    var refreshes = 0

    fun refresh() {
        refreshes++
    }
}

object CameraApis {
    fun wrapError(e: Throwable) = app.camera.PigeonApi.wrapError(e)

    object FlutterApi {
        fun interface ReplyCallback {
            fun onReply()
        }
    }
}

open class LookupHostApiImpl(val instanceManager: InstanceManager) {
    fun lookup(id: Long?): Any? = instanceManager.get(id)
}

class QueryHostApiImpl(instanceManager: InstanceManager) : LookupHostApiImpl(instanceManager) {
    fun query(id: Long?) = lookup(id)
}

class FlagHostApiImpl {
    val flags = HashMap<Long?, Boolean?>()
    fun setFlag(flag: Boolean?, id: Long?) { flags[id] = flag }
}

class ClearHostApiImpl(val instanceManager: InstanceManager) {
    fun clear(id: Long?) { instanceManager.instances.remove(id) }
}

class ResultHostApiImpl(val instanceManager: InstanceManager)
class RotationHostApiImpl(val instanceManager: InstanceManager)
class LiveDataHostApiImpl(val instanceManager: InstanceManager, var lifecycleOwner: Any?)

/** Pairs the camera stored under an id with a quality. */
class SelectionHostApiImpl(val instanceManager: InstanceManager) {
    fun select(id: Long?, quality: Int): Any? = instanceManager.get(id) to quality
}

/** Provides the camera provider stored under an id through a future. */
class ProviderHostApiImpl(val instanceManager: InstanceManager, val contextHolder: ContextHolder) {
    fun provide(id: Long?) = Handle(instanceManager.get(id))

    class Handle(value: Any?) {
        private val future = PendingResult<Any?>().apply { set(value) }
        fun future() = future
    }
}

typealias ProviderReply = pigeon.ReplyCallback

/** Replies the provided value, or the failure. */
class ProviderCallback(private val reply: ProviderReply) : FutureCallback {
    override fun onSuccess(value: Any?) = reply.success(value)
    override fun onFailure(t: Throwable) = reply.error(t)
}

class CameraImpl(var state: InternalState) {
    fun tryOpenCamera(fromScheduledReopen: Boolean) { state = InternalState.OPENING }

    enum class InternalState { CLOSED, PENDING_OPEN, OPENING }

    class ReopenCallback(val outer: CameraImpl)
}

class CaptureSessionState {
    var closedWith: CaptureSessionState? = null

    fun notifyClosed(session: CaptureSessionState) { closedWith = session }
}

class CaptureSessions {
    class Callback {
        class Task {
            var finished = false

            fun finish() { finished = true }
        }
    }
}

class ProcessingCaptureSession(val id: Int, val processor: SessionProcessor)

class SessionProcessor {
    var initialized = true

    fun deInitSession() { initialized = false }
}
