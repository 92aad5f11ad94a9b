/*
 * Reads a whole file as text, throwing on a null path, and wraps errors via PigeonApi.
 */
package app.files

import app.camera.PigeonApi
import java.io.File

class Files {
    fun read(path: String?): String = File(path!!).readText()
}

object FileErrors {
    @JvmStatic fun wrapError(error: Throwable) = PigeonApi.wrapError(error)
}
