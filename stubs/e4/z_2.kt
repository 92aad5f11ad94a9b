// Stand-in for the crypto library's ChaCha20-Poly1305 parameters and key.
package e4

import app.firebase.bridge.SecretBytes

/**
 * w_2.M checks neither key size nor idRequirement against the variant.
 */
class z_2 {
    enum class a_2 {
        TINK, CRUNCHY, NO_PREFIX;

        companion object {
            @JvmField val b = TINK
            @JvmField val c = CRUNCHY
            @JvmField val d = NO_PREFIX
        }
    }
}

class w_2(val variant: z_2.a_2, val keyBytes: SecretBytes, val idRequirement: Int?) : I3.f_2 {
    companion object {
        @JvmStatic fun M(variant: z_2.a_2, keyBytes: SecretBytes, idRequirement: Int?) = w_2(variant, keyBytes, idRequirement)
    }
}
