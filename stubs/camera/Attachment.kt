// Stand-in for the camera library's attachments and controller (a device): state in memory; the camera, its capture sessions and session processor (devices, state in memory).
package camera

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
