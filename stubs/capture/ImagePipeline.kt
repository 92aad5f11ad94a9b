// Stand-in for the camera's image capture pipeline: keeps what it receives.
package capture

import cameracore.CaptureException

class ImagePipeline {
    val images = ArrayList<Any>()
    var error: CaptureException? = null

    fun onImage(image: Any) { images.add(image) }
    fun onError(e: CaptureException) { error = e }
}
