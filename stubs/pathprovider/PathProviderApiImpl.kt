// Stand-in for the path provider plugin's Pigeon API host.
package pathprovider

import android.content.Context
import camerax.CameraXLibrary

class PathProviderApiImpl(val context: Context)

object PathProviderMessages {
    fun wrapError(e: Throwable) = CameraXLibrary.wrapError(e)
}
