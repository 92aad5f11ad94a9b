// Stand-in for the RPC library's method descriptor and channel: a channel answers each call in memory (no network); a managed channel runs its calls on an executor that shuts down with it.
package rpc

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The descriptor is its own builder. */
class MethodSpec {
    enum class CallKind { UNARY }
    var kind: CallKind? = null
    var fullMethodName: String? = null
    var sampled = false
    var requestMarshaller: Any? = null
    var responseMarshaller: Any? = null
    fun build() = this

    companion object {
        fun newBuilder() = MethodSpec()
        fun fullName(service: String, method: String) = "$service/$method"
    }
}

fun interface RpcChannel {
    fun call(method: MethodSpec, request: Any): Any

    /** A channel that answers in memory has nothing to stop. */
    fun shutdown() {}
    fun shutdownNow() {}
    fun awaitTermination(timeout: Long, unit: TimeUnit) = true
}

/** A channel whose calls run on its own executor; shutting down stops the executor, which records termination. */
class ManagedChannel(private val inner: RpcChannel, val calls: ExecutorService = Executors.newSingleThreadExecutor()) : RpcChannel {
    override fun call(method: MethodSpec, request: Any): Any = calls.submit(Callable { inner.call(method, request) }).get()
    override fun shutdown() = calls.shutdown()
    override fun shutdownNow() { calls.shutdownNow() }
    override fun awaitTermination(timeout: Long, unit: TimeUnit) = calls.awaitTermination(timeout, unit)
}

class RpcCall(private val channel: RpcChannel, private val method: MethodSpec) {
    fun send(request: Any) = channel.call(method, request)
}
