// Stand-in for the crypto library's AES-GCM-SIV key and parameters.
package aead

import app.firebase.bridge.SecretBytes
import crypto.Key
import java.security.GeneralSecurityException

data class AesGcmSivParameters(val keySize: Int, val variant: Variant) {
    enum class Variant { NO_PREFIX, TINK, CRUNCHY }
}

class AesGcmSivKey private constructor(val parameters: AesGcmSivParameters, val keyBytes: SecretBytes, val idRequirement: Int?) : Key {
    class Builder {
        var parameters: AesGcmSivParameters? = null
        var keyBytes: SecretBytes? = null
        var idRequirement: Int? = null

        fun build(): AesGcmSivKey {
            val p = parameters!!
            val k = keyBytes!!
            if (k.size() != p.keySize) throw GeneralSecurityException("Key size mismatch")
            if ((p.variant == AesGcmSivParameters.Variant.NO_PREFIX) != (idRequirement == null)) throw GeneralSecurityException("idRequirement does not fit the variant")
            return AesGcmSivKey(p, k, idRequirement)
        }
    }
}
