// Stand-in for a view predicate type.
package e7

class b_2 {
    fun interface b_3 {
        fun c(view: android.view.View): Boolean
    }
}
