// Stand-in for the camera library's capture pipeline check.
package v

import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult

object r_2 {
    class e_2 {
        fun interface a_2 {
            fun d(result: TotalCaptureResult): Boolean
        }
    }

    /** Whether auto exposure has settled. */
    @JvmStatic fun a(result: TotalCaptureResult, torchAsFlash: Boolean): Boolean =
        result.get(CaptureResult.CONTROL_AE_STATE).let { it == CaptureResult.CONTROL_AE_STATE_CONVERGED || it == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED }
}
