package app.images

import app.camera.PigeonApi

// Keeps a picked result that its caller lost, until it is read.
class ImageSource {
    var lost: Any? = null

    fun read(): Any? = lost.also { lost = null }
}

object ImagePickerTypes {
    @JvmStatic fun wrapError(error: Throwable) = PigeonApi.wrapError(error)
}
