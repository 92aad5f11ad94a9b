package app.dispatch2

import worker.WorkProcessor
import java.io.Closeable
import java.util.concurrent.Future

class IndexedRunner(val kind: Int, val target: WorkProcessor) : Runnable {
    override fun run() {
        when (kind) {
            9 -> target.followUp()
        }
    }
}

class PendingFuture(val future: Future<*>)

class SessionCloser(private val session: Closeable) { fun close() = session.close() }
