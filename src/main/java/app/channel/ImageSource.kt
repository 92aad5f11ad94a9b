package app.channel

/** A source of images (a reader); its listener is told when one is ready. */
interface ImageSource {
    fun interface ImageListener {
        fun forwardResult(source: ImageSource)
    }
}
