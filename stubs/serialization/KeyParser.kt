// Stand-in for the crypto library's key serialization types.
package serialization

import com.google.crypto.tink.shaded.protobuf.ByteString
import crypto.Key
import java.security.GeneralSecurityException
import tinkproto.OutputPrefixType

/**
 * Unlike Tink's create, idRequirement is not checked against outputPrefixType.
 */
class ProtoKeySerialization(val typeUrl: String, val value: ByteString, val outputPrefixType: OutputPrefixType, val idRequirement: Int?)

class KeyParser {
    interface ParsingFunction {
        @Throws(GeneralSecurityException::class)
        fun parseKey(serialization: ProtoKeySerialization): Key
    }
}
