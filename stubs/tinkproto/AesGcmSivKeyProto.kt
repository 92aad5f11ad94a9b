// Stand-in for the crypto library's key protos.
package tinkproto

import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.WireFields

enum class OutputPrefixType(val number: Int) {
    UNKNOWN_PREFIX(0), TINK(1), LEGACY(2), RAW(3), CRUNCHY(4);

    fun a(): Int = number
}

/** An AES-GCM-SIV key message: version is field 1, key_value field 3. */
class AesGcmSivKeyProto(val version: Int, val keyValue: ByteString) {
    companion object {
        @JvmStatic
        fun parseFrom(value: ByteString, registry: ExtensionRegistryLite) =
            WireFields(value.w()).let { AesGcmSivKeyProto(it.int(1), it.bytes(3)) }
    }
}
