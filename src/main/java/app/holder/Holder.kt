package app.holder

import app.camera.ResultApi
import app.reply.Reply

// Holds the last result delivered to it.
class Holder : Reply.Sink {
    var result: ResultApi.Result? = null

    override fun deliver(result: ResultApi.Result) {
        this.result = result
    }
}
