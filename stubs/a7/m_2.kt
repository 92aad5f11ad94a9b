// Stand-in for the image picker plugin: its activity state and delegate, options, errors and reply result.
package a7

import android.app.Activity
import android.os.Build
import android.provider.MediaStore

class m_2(@JvmField var e: State?) {
    class State(@JvmField val b: Activity?, @JvmField val c: Delegate?)
}

class Delegate(@JvmField val e: Activity) {
    var pending: s_2? = null

    /** Takes the call's result unless one is already pending. */
    fun k(options: Any?, videoOptions: Any?, result: s_2): Boolean {
        if (pending != null) return false
        pending = result
        return true
    }
}

class p_2 {
    class h_2(@JvmField val a: Any?)
    class e_2(@JvmField val a: Boolean, @JvmField val b: Boolean)
    class d_2(val code: String, val message: String)
}

class s_2(val list: ArrayList<Any?>, val callback: K6.a_2) {
    fun b(error: p_2.d_2) = callback.i(arrayListOf(error.code, error.message, null))
}

object l_2 {
    fun a(result: s_2) = result.b(p_2.d_2("already_active", "Image picker is already active"))
}

object n_2 {
    /** The photo picker's most items. */
    fun a(options: p_2.e_2) = if (Build.VERSION.SDK_INT >= 33) MediaStore.getPickImagesMaxLimit() else Int.MAX_VALUE
}
