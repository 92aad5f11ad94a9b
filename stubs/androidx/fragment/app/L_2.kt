// Stand-in for androidx.fragment's special effects controller: pending (b) and running (c) operations; an obfuscated fragment task (f_2.a runs its work); stand-in for androidx.fragment's transition helper.
package androidx.fragment.app

class L_2 {
    val b = ArrayList<b_2>()
    val c = ArrayList<b_2>()

    class b_2
}

class f_2(private val work: Runnable) {
    companion object {
        fun a(task: f_2) = task.work.run()
    }
}

/** The fragment transition helper: sets the visibility of each transitioning view. */
object B_2 {
    @JvmStatic fun c(views: ArrayList<*>, visibility: Int) = views.forEach { (it as android.view.View).visibility = visibility }
}
