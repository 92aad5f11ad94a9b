/*
 * Models one camera's lifecycle in memory. The internal state changes only through setState, the
 * control keeps a use count and a running flag, and the camera device is closed and dropped by
 * closeCamera. The capture session is opened from the states gathered by refresh. So
 * updateSessionConfig must run before openCaptureSession, which copies sessionStates as they
 * stand.
 */
package app.camera2

import android.hardware.camera2.CameraDevice
import android.util.Rational
import app.camera.UseCaseController
import app.channel.UseCaseState

/** A camera's use cases, control, capture session and open/close state. */
class CameraRuntime : UseCaseController() {
    enum class InternalState { INITIALIZED, PENDING_OPEN, OPENING, OPENED, CONFIGURED, CLOSING, REOPENING, RELEASING, RELEASED }

    class UseCaseEntry(private val id: String, private val type: Class<*>) {
        fun id() = id
        fun useCaseType() = type
    }

    class Control {
        val focusMetering = FocusMetering()
        val zslControl = ZslControl()
        var useCount = 0
        var running = false
        fun decrementUseCount() { useCount-- }
        fun setActive(active: Boolean) { running = active }
    }

    class FocusMetering { var previewAspectRatio: Rational? = null }
    class ZslControl { var disabledByUseCase = false }

    class StateCallback {
        var reopenScheduled = false
        /**
         * Returns whether a reopen was scheduled and clears the flag, so a second call returns
         * false.
         */
        fun cancelScheduledReopen() = reopenScheduled.also { reopenScheduled = false }
    }

    class CaptureSession {
        var states: List<UseCaseState> = emptyList()
        var open = false
    }

    var meteringRepeating: Any? = null
    val control = Control()
    val stateCallback = StateCallback()
    /**
     * resetCaptureSession only marks this session closed, and keeps the same object and its
     * states.
     */
    var captureSession = newCaptureSession()
    var cameraDevice: CameraDevice? = null
    private var current = InternalState.INITIALIZED
    val state get() = current

    fun setState(state: InternalState) { current = state }
    fun newCaptureSession() = CaptureSession()
    fun resetCaptureSession() { captureSession.open = false }
    fun openCaptureSession() = captureSession.run { states = sessionStates; open = true }
    fun updateSessionConfig() = refresh()
    /**
     * Closing counts as complete as soon as the session is not open, e.g. right after
     * resetCaptureSession.
     */
    fun isSessionCloseComplete() = !captureSession.open
    fun finishClose() = setState(InternalState.INITIALIZED)

    fun closeCamera() {
        cameraDevice?.close()
        cameraDevice = null
    }

    /** The metering-repeating use case is dropped once nothing else is attached. */
    fun updateMeteringRepeating() { if (attachState.attachedSessionConfigs().isEmpty()) meteringRepeating = null }

    /**
     * ZSL is disabled when any attached and active use case asks for it; with none, it is enabled
     * again.
     */
    fun updateZslDisabledStatus() { control.zslControl.disabledByUseCase = attachState.activeSessionConfigs().any { it.zslDisabled } }

    companion object {
        /**
         * The id is built from the hash code, so two objects with equal hash codes get the same
         * id.
         */
        @JvmStatic fun meteringRepeatingId(m: Any) = "MeteringRepeating" + m.hashCode()
    }
}
