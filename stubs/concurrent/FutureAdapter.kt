// Stand-in for the callback-to-future adapter: a completer that is its own listenable future; any listenable future.
package concurrent

import java.util.concurrent.Executor

object FutureAdapter {
    fun interface Resolver {
        fun apply(completer: Completer): Any
    }

    open class Completer : b4.d_2<Any?> {
        private val listeners = ArrayList<Pair<Runnable, Executor>>()
        var done = false
            private set
        final override var value: Any? = null
            private set
        final override var error: Throwable? = null
            private set

        fun set(v: Any?) = finish(v, null)
        fun setException(t: Throwable) = finish(null, t)

        /** Completes once; false when already done. */
        private fun finish(v: Any?, t: Throwable?): Boolean {
            synchronized(this) { if (done) return false; done = true; value = v; error = t }
            listeners.forEach { (r, e) -> e.execute(r) }
            return true
        }

        fun addListener(listener: Runnable, executor: Executor) {
            synchronized(this) { if (!done) { listeners.add(listener to executor); return } }
            executor.execute(listener)
        }

        override fun a(listener: Runnable, executor: Executor) = addListener(listener, executor)
    }

    /** Hands a new completer to the resolver and returns it as the future. */
    fun getFuture(resolver: Resolver): Completer = Completer().also { resolver.apply(it) }
}

typealias Promise = b4.d_2<*>
