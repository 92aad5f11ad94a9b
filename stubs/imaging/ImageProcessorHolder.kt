// Stand-in for the camera library's image processing node (a device pipeline): the processing is handed in.
package imaging

import util.ValueConsumer

class ImageProcessorHolder(private val inMemory: (Request) -> Any?, private val toFile: (Request) -> Any?) {
    class Request(private val metadata: CaptureMetadata) {
        fun metadata() = metadata
    }

    fun processInMemory(request: Request) = inMemory(request)
    fun processToFile(request: Request) = toFile(request)
}

/** A capture's output options (null keeps the image in memory) and the callback its results go to. */
class CaptureMetadata(val outputOptions: Any?, val callback: ValueConsumer<Any?>)

/** Hands a capture's outcome to its callback on the main thread: kind 0 the image in memory, 3 the saved file, 1 the processing error (also named capture.DispatchTask and dispatch.ErrorTask). */
class ImageResultTask(val kind: Int, val target: CaptureMetadata, val output: Any?) : Runnable {
    override fun run() = target.callback.accept(output)
}
