/*
 * Holds a Context, and wraps errors through PigeonApi.wrapError.
 */
package app.storage

import android.content.Context
import app.camera.PigeonApi

class Storage(@JvmField val context: Context)

object StorageErrors {
    @JvmStatic fun wrapError(error: Throwable) = PigeonApi.wrapError(error)
}
