// Stand-in for the camera library's error delivery task: hands the error to the capture's callback.
package dispatch

import capture.ProcessingException
import imaging.CaptureMetadata

class ErrorTask(val kind: Int, val target: CaptureMetadata, val error: ProcessingException) : Runnable {
    override fun run() = target.callback.accept(error)
}
