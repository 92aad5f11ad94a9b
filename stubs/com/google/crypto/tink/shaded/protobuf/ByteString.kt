// Stand-in for the crypto library's shaded protobuf runtime.
package com.google.crypto.tink.shaded.protobuf

import java.io.IOException

/**
 * ByteString keeps the array it is given without copying, unlike protobuf's ByteString, whose
 * bytes never change once it is made; w() still hands back a copy.
 */
class ByteString(private val bytes: ByteArray) {
    fun size(): Int = bytes.size

    fun w(): ByteArray = bytes.copyOf()
}

class ExtensionRegistryLite private constructor() {
    companion object {
        private val EMPTY = ExtensionRegistryLite()

        @JvmStatic fun a(): ExtensionRegistryLite = EMPTY
    }
}

class InvalidProtocolBufferException(message: String) : IOException(message)

typealias o_2 = ExtensionRegistryLite

typealias z_2 = InvalidProtocolBufferException

object k_2 {
    /** Bytes of [value] as an unsigned varint. */
    @JvmStatic fun h0(value: Int): Int = maxOf(1, (38 - Integer.numberOfLeadingZeros(value)) / 7)
}

/** A message's fields by number, read from the wire: varints as Long, length-delimited fields as bytes. */
class WireFields(bytes: ByteArray) {
    private val fields = HashMap<Int, Any>()

    init {
        var i = 0
        fun skip(n: Int): Int {
            if (n < 0 || n > bytes.size - i) throw InvalidProtocolBufferException("Truncated message")
            i += n
            return i - n
        }
        fun varint(): Long {
            var r = 0L
            for (shift in 0..63 step 7) {
                val x = bytes[skip(1)].toInt()
                r = r or ((x and 0x7f).toLong() shl shift)
                if (x and 0x80 == 0) return r
            }
            throw InvalidProtocolBufferException("Malformed varint")
        }
        while (i < bytes.size) {
            val tag = varint().toInt()
            when (tag and 7) {
                0 -> fields[tag ushr 3] = varint()
                1 -> skip(8)
                2 -> varint().toInt().let { n -> fields[tag ushr 3] = bytes.copyOfRange(skip(n), i) }
                5 -> skip(4)
                else -> throw InvalidProtocolBufferException("Invalid wire type")
            }
        }
    }

    fun int(n: Int) = (fields[n] as? Long ?: 0L).toInt()

    fun bytes(n: Int) = ByteString(fields[n] as? ByteArray ?: ByteArray(0))
}
