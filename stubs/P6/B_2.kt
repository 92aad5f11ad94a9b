// Stand-in for the camera plugin's callback types.
package P6

class B_2 {
    class B_3 {
        fun interface a_2 {
            fun a()
        }
    }

    class t_2 {
        fun interface a_2 {
            fun a()
        }
    }

    class N_2 {
        fun interface a_2 {
            fun a()
        }
    }
}
