// Stand-in for a Firestore plugin call on a request; with no backend it answers a void result.
package R0

class e_2(app: T6.i_2.f_2, request: T6.i_2.d_2, private val callback: T6.n_2, kind: Int) : Runnable {
    override fun run() = callback.success(null)
}
