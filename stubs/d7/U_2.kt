// Stand-in for the Kotlin runtime's unit markers and a callback type.
package d7

object U_2 {
    object c_2 {
        @JvmField val h = this
    }
}

object Z_2 {
    object c_2 {
        @JvmField val c = this
    }
}

class k_2 {
    class k_3 {
        fun interface a_2 {
            fun a()
        }
    }
}
