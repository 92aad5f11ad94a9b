// Stand-in for the Firebase components' deferred provider.
package components

fun interface Provider {
    fun get(): Any?
}

interface Deferred {
    fun interface DeferredHandler {
        fun onResult(result: Provider)
    }
}
