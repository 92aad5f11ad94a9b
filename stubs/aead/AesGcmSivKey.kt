// Stand-in for the crypto library's AES-GCM-SIV key and parameters.
package aead

import app.firebase.bridge.SecretBytes
import crypto.Key

data class AesGcmSivParameters(val keySize: Int, val variant: Variant) {
    enum class Variant { NO_PREFIX, TINK, CRUNCHY }
}

class AesGcmSivKey private constructor(val parameters: AesGcmSivParameters, val keyBytes: SecretBytes, val idRequirement: Int?) : Key {
    class Builder {
        var parameters: AesGcmSivParameters? = null
        var keyBytes: SecretBytes? = null
        var idRequirement: Int? = null

        /**
         * Tink also checks key size and idRequirement here; this stub doesn't.
         */
        fun build() = AesGcmSivKey(parameters!!, keyBytes!!, idRequirement)
    }
}
