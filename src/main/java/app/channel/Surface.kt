/*
 * Covers surfaces whose close callbacks are handed a close token, a deferrable surface that keeps
 * its token beside a lock, and a fetcher that runs its loader on each fetch.
 */
package app.channel

import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture

interface Surface {
    fun interface CloseCallback {
        fun onSurfaceClose(closeToken: CloseToken): Any?
    }

    // Completes the close future it was handed for.
    class CloseToken : CompletableFuture<Any?>()
}

class DeferrableSurface {
    @JvmField val lock = Any()
    @JvmField var closeToken: Surface.CloseToken? = null
}

class Fetcher(private val load: Callable<*>) {
    fun fetch(): Any? = load.call()
}
