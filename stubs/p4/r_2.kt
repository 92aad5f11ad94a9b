// Stand-in for the crypto library's ChaCha20-Poly1305 and HMAC key protos (real protobuf wire decoding).
package p4

import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.WireFields

/** A ChaCha20-Poly1305 key: version is field 1, key_value field 3. */
class r_2(private val f: WireFields) {
    fun G() = f.int(1)

    fun F() = f.bytes(3)

    companion object {
        @JvmStatic fun I(value: ByteString, registry: ExtensionRegistryLite) = r_2(WireFields(value.w()))
    }
}

/** An HMAC key: version is field 1, params field 2, key_value field 3. */
class v_2(private val f: WireFields) {
    fun J() = f.int(1)

    fun H() = f.bytes(3)

    fun I() = u_2(WireFields(f.bytes(2).w()))

    companion object {
        @JvmStatic fun L(value: ByteString, registry: ExtensionRegistryLite) = v_2(WireFields(value.w()))
    }
}

/** HMAC parameters: hash is field 1, tag_size field 2. */
class u_2(private val f: WireFields) {
    fun G() = f.int(1)

    fun H() = f.int(2)
}
