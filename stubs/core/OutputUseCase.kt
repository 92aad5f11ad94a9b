// Stand-in for the camera library's output use case and focus-metering result (a device: state in memory).
package core

import android.util.Rational
import app.channel.CameraRotationState

class ActionResult(val successful: Boolean)

class OutputUseCase(val config: CameraRotationState, var aspectRatio: Rational?) {
    /** Sets the target rotation; true when it changed. */
    fun applyRotation(rotation: Int): Boolean {
        if (config.targetRotation(-1) == rotation) return false
        config.rotation = rotation
        return true
    }
}
