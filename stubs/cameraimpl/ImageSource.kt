// Stand-in for the camera's image reader and its permission result handler.
package cameraimpl

import camerax.PermissionsResult

/** Images queue up until acquired; a closed source throws. */
class ImageSource {
    val images = ArrayList<Any>()
    var closed = false

    fun acquireLatestImage(): Any? {
        check(!closed) { "ImageReader is closed" }
        return images.lastOrNull().also { images.clear() }
    }

    fun interface Listener {
        fun onImageProxy(source: ImageSource)
    }
}

/** Answers a permission request: success with null, or with [code, description]. Only kind 14 is built. */
class ResultHandler(val kind: Int, val result: PermissionsResult) {
    fun onResult(code: String?, description: String?) =
        result.success(if (code == null) null else arrayListOf(code, description))
}
