// Stand-in for the document store's utilities: the status exception and a function type.
package l5

import com.google.firebase.firestore.f_2

object q_2 {
    @JvmStatic fun g(status: Any?): Exception = f_2(status.toString(), f_2.a_2.UNKNOWN, null)
}

fun interface k_2 {
    fun apply_2(o: Any?): Any?
}
