// Stand-in for a Firestore plugin call on a named key; with no backend it answers a void result.
package B6

class c_2(app: T6.i_2.f_2, key: String, private val callback: T6.u_2, config: T6.i_2.n_2, kind: Int) : Runnable {
    override fun run() = callback.success(null)
}
