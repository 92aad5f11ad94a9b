// Stand-in for the crypto library's key protos.
package tinkproto

import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException

enum class OutputPrefixType(val number: Int) { UNKNOWN_PREFIX(0), TINK(1), LEGACY(2), RAW(3), CRUNCHY(4) }

/** An AES-GCM-SIV key message: version is field 1, key_value field 3. */
class AesGcmSivKeyProto(val version: Int, val keyValue: ByteString) {
    companion object {
        @JvmStatic
        fun parseFrom(value: ByteString, registry: ExtensionRegistryLite): AesGcmSivKeyProto {
            val b = value.w()
            var i = 0
            fun take(n: Int): Int {
                if (n < 0 || n > b.size - i) throw InvalidProtocolBufferException("Truncated message")
                i += n
                return i - n
            }
            fun varint(): Long {
                var r = 0L
                var shift = 0
                while (true) {
                    val x = b[take(1)].toInt()
                    r = r or ((x and 0x7f).toLong() shl shift)
                    if (x and 0x80 == 0) return r
                    shift += 7
                    if (shift > 63) throw InvalidProtocolBufferException("Malformed varint")
                }
            }
            var version = 0
            var key = ByteArray(0)
            while (i < b.size) {
                val tag = varint().toInt()
                when (tag and 7) {
                    0 -> varint().toInt().let { if (tag ushr 3 == 1) version = it }
                    1 -> take(8)
                    2 -> {
                        val n = varint().toInt()
                        val start = take(n)
                        if (tag ushr 3 == 3) key = b.copyOfRange(start, start + n)
                    }
                    5 -> take(4)
                    else -> throw InvalidProtocolBufferException("Invalid wire type")
                }
            }
            return AesGcmSivKeyProto(version, ByteString(key))
        }
    }
}
