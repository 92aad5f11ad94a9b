// Stand-in for emoji2's font-request metadata loader and metadata repo (served only as an AAR).
package androidx.emoji2.text

import android.content.Context
import android.graphics.Typeface
import fonts.FontResult
import java.nio.ByteBuffer

class g_2(val typeface: Typeface, val metadata: ByteBuffer)

class f_2 {
    /** The emoji library's callback: b gets the repo, a the failure. */
    class a_2(val b: (g_2) -> Unit, val a: (Throwable) -> Unit)

    /** c() gives the font fetch result; b() lets the callback go. */
    class b_2(val a: Context, private val font: FontResult, @Volatile var h: a_2?) {
        val d = Any()
        fun c() = font
        fun b() = synchronized(d) { h = null }
    }
}
