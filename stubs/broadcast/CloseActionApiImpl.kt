// Stand-in for the close-action Pigeon API host.
package broadcast

import android.content.Context
import camerax.CameraXLibrary

class CloseActionApiImpl(val context: Context)

object CloseActionMessages {
    fun wrapError(e: Throwable) = CameraXLibrary.wrapError(e)
}
