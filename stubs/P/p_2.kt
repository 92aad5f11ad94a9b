// Stand-in for the futures library's settable future.
package P

class p_2 {
    class a_2 {
        @JvmField var p: g0.b_2.a_2? = null
    }
}
