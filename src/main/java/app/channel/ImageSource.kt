package app.channel

class ImageSource {
    fun interface ImageListener { fun forwardResult(reader: androidx.camera.core.e_2) }
}
