// Stand-in for the camera library's capture session (a device): keeps the requests it is given.
package camera2impl

import futures.FutureAdapter

class CaptureSession {
    val tracker = Tracker()
    val submitted = ArrayList<Any?>()
    var closed = false

    fun submitRequests(requests: ArrayList<*>) {
        check(!closed) { "Session is closed" }
        submitted.addAll(requests)
    }

    class Tracker {
        var finished = 0
        fun finish() { finished++ }
    }
}

fun interface CaptureStarter {
    fun start(completer: FutureAdapter.Completer<Any?>)
}
