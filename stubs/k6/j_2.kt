// Stand-in for the secure-storage plugin's storage ciphers and their factory; the key cipher is securestorage.KeyCipher.
package k6

import android.content.Context

typealias a_2 = securestorage.KeyCipher

interface g_2

fun interface j_2 {
    @Throws(Exception::class)
    fun h(context: Context, cipher: a_2): g_2
}

class f_2(val context: Context, val cipher: a_2) : g_2

class k_2(val context: Context, val cipher: a_2) : g_2
