// Stand-in for the crypto library's proto key serialization and its parser and primitive constructor types.
package k4

import com.google.crypto.tink.shaded.protobuf.ByteString
import java.security.GeneralSecurityException
import tinkproto.OutputPrefixType

class s_2(@JvmField val a: String, @JvmField val c: ByteString, @JvmField val e: OutputPrefixType, @JvmField val f: Int?)

class b_2 {
    fun interface a_2 {
        @Throws(GeneralSecurityException::class)
        fun f(serialization: s_2): I3.f_2
    }
}

class p_2 {
    fun interface a_2 {
        @Throws(GeneralSecurityException::class)
        fun b(key: I3.f_2): Any?
    }
}
