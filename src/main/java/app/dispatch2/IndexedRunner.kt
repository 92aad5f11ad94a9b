/*
 * Holds small runnables and holders chosen by kind. Kind 9 asks the work processor for its
 * follow-up, and kind 6 runs DeferredRunner's session check with the text argument. Other kinds do
 * nothing.
 */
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

class SingleArgTask(val kind: Int, val arg: String) : Runnable {
    override fun run() {
        when (kind) {
            // The app-indexing session check, which DeferredRunner kind 6 does.
            6 -> DeferredRunner(6, arg).run()
        }
    }
}
