// Stand-in for the maps cluster manager's click listener.
package j3

class a_2 {
    interface e_2 {
        fun c(item: l3.o_2): Boolean
    }
}
