// Stand-in for the secure-storage plugin's key ciphers; the device key store is not rebuilt.
package securestorage

import android.content.Context

interface KeyCipher

interface CipherFactory {
    fun createCipher(context: Context): KeyCipher
}

class ContextKeyCipher(val context: Context) : KeyCipher
