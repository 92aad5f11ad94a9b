// Stand-in for the camera's image capture pipeline: keeps what it receives; stand-in for the camera library's surface request and its result.; stand-in for the camera library's capture future.
package capture

import android.util.Size
import android.view.Surface
import cameracore.CaptureException
import java.util.concurrent.Executor
import surfaces.SurfaceReleaser

class ImagePipeline {
    val images = ArrayList<Any>()
    var error: CaptureException? = null

    fun onImage(image: Any) { images.add(image) }
    fun onError(e: CaptureException) { error = e }
}

interface FrameRequest {
    val resolution: Size
    fun provideSurface(surface: Surface, executor: Executor, releaser: SurfaceReleaser)
}

class SurfaceResult(val code: Int, val surface: Surface)

/** A capture future; its completer is kept until the capture completes. */
class CaptureFuture {
    var completer: futures.FutureCallbacks.Completer? = null
}

class ListenerHolder {
    fun interface Listener {
        fun onRequest(request: FrameRequest)
    }
}

class ProcessingException(message: String, cause: Throwable) : Exception(message, cause)

class RunnerEvent(val holder: surfaces.RunnerHolder)

/** The capture's file result task: imaging.ImageResultTask. */
typealias DispatchTask = imaging.ImageResultTask
