// Stand-in for androidx.fragment's special effects controller: pending (b) and running (c) operations; an obfuscated fragment task (f_2.a runs its work).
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
