// Stand-in for the crypto library's HMAC parameters and key.
package l4

import app.firebase.bridge.SecretBytes
import java.security.GeneralSecurityException
import tinkproto.OutputPrefixType

class j_2(val keySize: Int, val tagSize: Int, val hash: Hash, val variant: c_2) {
    enum class Hash { SHA1, SHA384, SHA256, SHA512, SHA224 }

    enum class c_2 {
        TINK, CRUNCHY, LEGACY, NO_PREFIX;

        companion object {
            @JvmField val e = NO_PREFIX
        }
    }

    class a_2 {
        var a: Int? = null
        var b: Int? = null
        var c: Hash? = null
        var d: c_2? = null

        /**
         * Unset fields throw a NullPointerException here and sizes go unchecked, unlike the
         * library's builder, which throws a GeneralSecurityException.
         */
        fun a() = j_2(a!!, b!!, c!!, d!!)
    }
}

object k_2 {
    /** The proto's hash number: 1 SHA1, 2 SHA384, 3 SHA256, 4 SHA512, 5 SHA224. */
    @JvmStatic fun a(number: Int): j_2.Hash =
        j_2.Hash.values().getOrNull(number - 1) ?: throw GeneralSecurityException("Unable to parse HashType: $number")

    @JvmStatic fun b(prefix: OutputPrefixType): j_2.c_2 = when (prefix) {
        OutputPrefixType.TINK -> j_2.c_2.TINK
        OutputPrefixType.CRUNCHY -> j_2.c_2.CRUNCHY
        OutputPrefixType.LEGACY -> j_2.c_2.LEGACY
        OutputPrefixType.RAW -> j_2.c_2.NO_PREFIX
        else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefix.a())
    }
}

class h_2 private constructor(val parameters: j_2, val keyBytes: SecretBytes, val idRequirement: Int?) : I3.f_2 {
    class a_2 {
        var a: j_2? = null
        var b: SecretBytes? = null
        var c: Int? = null

        fun a() = h_2(a!!, b!!, c)
    }
}
