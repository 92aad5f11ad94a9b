// Stand-in for the document store's task scheduler (outside code): delayed tasks owned by one thread.; guarded work.
package scheduling

class TaskScheduler {
    private val thread = Thread.currentThread()

    fun checkThread() = check(Thread.currentThread() === thread) { "Not on the scheduler's thread" }

    inner class DelayedTask(val runnable: Runnable, var pending: Any?) {
        val outer get() = this@TaskScheduler

        fun clearPending() {
            pending = null
        }
    }
}

fun interface GuardedWork {
    fun perform(): Any?
}
