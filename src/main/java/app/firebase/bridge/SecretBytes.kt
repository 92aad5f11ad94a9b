package app.firebase.bridge

import access.KeyAccess

/** Secret key material, held as a private copy. */
class SecretBytes private constructor(private val bytes: ByteArray) {
    companion object {
        @JvmStatic
        fun copyFrom(value: ByteArray, access: KeyAccess): SecretBytes = SecretBytes(value.copyOf())
    }
}
