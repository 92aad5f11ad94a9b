// Stand-in for the encoders library's object encoder; stand-in for the video encoder's input source controller: state, stream and worker only; encodes nothing.
package encoding

import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

fun interface ProtoEncoder {
    @Throws(IOException::class)
    fun encode(out: OutputStream, o: Any)
}

class SourceController(val worker: Worker) {
    enum class State { CONFIGURED, STARTED, STOPPED, RELEASED }

    var state = State.CONFIGURED
    var source: Any? = null
    var stopped = false
    val stream = Stream()

    fun attach(source: Any?) { this.source = source }
    fun stopInternal() { stopped = true }
    fun updateState(state: State) { this.state = state }

    class Stream { val closed = AtomicBoolean() }

    class Worker(val executor: Executor) {
        val released = AtomicBoolean()
        var freed = false
    }
}
