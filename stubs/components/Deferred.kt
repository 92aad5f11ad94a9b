// Stand-in for the Firebase components' deferred provider; the store's merged relay (kind 6: the garbage-collection transaction body).
package components

fun interface Provider {
    fun get(): Any?
}

interface Deferred {
    fun interface DeferredHandler {
        fun onResult(result: Provider)
    }
}

class Relay(val kind: Int, val target: Any?, val extra: Any?) : java.util.function.Supplier<Any?> {
    override fun get(): Any? = (extra as local.GarbageCollector).collect()
}
