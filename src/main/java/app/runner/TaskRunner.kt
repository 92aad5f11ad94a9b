package app.runner

import java.util.Queue

/** Runs the queued tasks in order; [drain] empties the queue, tasks queued meanwhile included. */
class TaskRunner(private val queue: Queue<Runnable>) {
    fun drain() {
        while (true) (queue.poll() ?: return).run()
    }
}
