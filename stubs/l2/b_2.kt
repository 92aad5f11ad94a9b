// Stand-in for the social SDK's crash handler: hands each uncaught exception on to the previous handler.
package l2

class b_2(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        previous?.uncaughtException(thread, e)
    }

    companion object {
        @JvmField val b = Any()
        @JvmField var c: b_2? = null
    }

    object a_2 {
        /** Sends stored crash reports: none are stored with no server. */
        @JvmStatic fun a() {}
    }
}
