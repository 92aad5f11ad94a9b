// Stand-in for the RPC library's protobuf-lite marshallers.
package protoutil

object LiteMarshallers {
    val registry = Any()
    class Marshaller(val prototype: Any)
}
