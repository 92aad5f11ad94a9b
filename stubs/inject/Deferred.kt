// Stand-in for Firebase's component injection types.
package inject

interface Provider

class Deferred {
    interface DeferredHandler {
        fun handle(provider: Provider)
    }
}

fun interface ResultFuture {
    fun get(): Any?
}
