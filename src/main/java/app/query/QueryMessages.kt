package app.query

import app.camera.PigeonApi

class QueryMessages {
    class Request

    companion object {
        @JvmStatic fun wrapError(error: Throwable): MutableList<Any?> = PigeonApi.wrapError(error)
    }
}

/** Queues the requests it gets; answers with the queue's length. */
class QueryHandler : ArrayList<QueryMessages.Request?>() {
    fun handle(request: QueryMessages.Request?): Int { add(request); return size }
}
