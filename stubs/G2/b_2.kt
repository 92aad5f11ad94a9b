// Stand-in for a library's value supplier interface.
package G2

class b_2 {
    interface a_2 {
        fun d(): Any?
    }
}
