// Stand-in for androidx.fragment's special effects controller: pending (b) and running (c) operations.
package androidx.fragment.app

class L_2 {
    val b = ArrayList<b_2>()
    val c = ArrayList<b_2>()

    class b_2
}
