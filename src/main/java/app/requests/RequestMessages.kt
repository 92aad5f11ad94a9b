package app.requests

import app.camera.PigeonApi

class RequestMessages {
    class Options
    class Extras

    companion object {
        @JvmStatic fun wrapError(error: Throwable): MutableList<Any?> = PigeonApi.wrapError(error)
    }
}

/** Queues the named requests it gets; answers with the queue's length. */
class RequestHandler : ArrayList<List<Any?>>() {
    fun submit(name: String?, flag: Boolean?, options: RequestMessages.Options?, extras: RequestMessages.Extras?): Int {
        add(listOf(name!!, flag, options, extras))
        return size
    }
}
