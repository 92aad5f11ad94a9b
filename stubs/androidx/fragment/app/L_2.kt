// Stand-in for androidx.fragment's special effects controller: pending (b) and running (c) operations; an obfuscated fragment task (f_2.a runs its work); stand-in for androidx.fragment's transition helper.
package androidx.fragment.app

class L_2 {
    val b = ArrayList<b_2>()
    val c = ArrayList<b_2>()

    class b_2

    /** An operation on fragment [c]. */
    class c_2(@JvmField val c: Any?)
}

class f_2(private val work: Runnable) {
    companion object {
        fun a(task: f_2) = task.work.run()
    }
}

/** The fragment transition helper: sets the visibility of each transitioning view. */
object B_2 {
    @JvmStatic fun c(views: ArrayList<*>, visibility: Int) = views.forEach { (it as android.view.View).visibility = visibility }

    /** Tells the shared-element callback of the fragment whose transition runs (the outgoing one on a pop) that the elements arrived. */
    @JvmStatic fun a(inFragment: Any?, outFragment: Any?, isPop: Boolean, sharedElements: Map<String, *>) =
        ((if (isPop) outFragment else inFragment) as? Callback)?.onSharedElementEnd(sharedElements.keys.toList(), sharedElements.values.toList())

    fun interface Callback {
        fun onSharedElementEnd(names: List<String>, views: List<Any?>)
    }
}

class d_2 {
    /** A transition: [o] whether it pops, [n] its shared elements by name. */
    class g_2(@JvmField val o: Boolean, @JvmField val n: Map<String, *>)
}
