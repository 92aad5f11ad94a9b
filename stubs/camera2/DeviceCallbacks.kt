// Stand-in for the camera library's device callbacks: an adapter around a camera StateCallback.
package camera2

import android.hardware.camera2.CameraDevice

class DeviceCallbacks {
    class Adapter(val wrapped: CameraDevice.StateCallback)
}

/** The camera controller (a device): state in memory, refresh handed on. */
class CameraController(private val refreshWork: Runnable) {
    enum class State { OPENED, CLOSED }
    var state = State.CLOSED
    fun refreshSession() = refreshWork.run()
    class StateWatcher(val outer: CameraController)
}

class CaptureSession(val surfaces: List<sessions.SurfaceSource>)

class SyncSession

class SessionCallbacks {
    class Adapter(val wrapped: android.hardware.camera2.CameraCaptureSession.StateCallback)
}
