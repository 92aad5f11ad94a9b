// Stand-in for the RPC library's method descriptor and channel: a channel answers each call in memory (no network).
package rpc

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
}

class RpcCall(private val channel: RpcChannel, private val method: MethodSpec) {
    fun send(request: Any) = channel.call(method, request)
}
