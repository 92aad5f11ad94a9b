/*
 * A sink interface that receives one delivered result.
 */
package app.reply

import app.camera.ResultApi

interface Reply {
    fun interface Sink {
        fun deliver(result: ResultApi.Result)
    }
}
