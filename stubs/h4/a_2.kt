// Stand-in for the crypto library's FIPS compatibility check: this machine has no BoringCrypto module.
package h4

class a_2 {
    enum class a_3 {
        ALGORITHM_REQUIRES_BORINGCRYPTO;

        /** Compatible unless only FIPS algorithms are allowed. */
        fun a(): Boolean = !fipsOnly

        companion object {
            @JvmField var fipsOnly = false
        }
    }
}
