/*
 * Wraps a capture session state callback and forwards surface-prepared events to it.
 */
package app.session

import android.hardware.camera2.CameraCaptureSession
import android.view.Surface

class CaptureSessionManager {
    class StateCallback(val callback: CameraCaptureSession.StateCallback)
}

object SessionCompat {
    /**
     * A null session or surface throws NullPointerException before the callback runs.
     */
    @JvmStatic fun onSurfacePrepared(callback: CameraCaptureSession.StateCallback, session: CameraCaptureSession?, surface: Surface?) =
        callback.onSurfacePrepared(session!!, surface!!)
}
