// Stand-in for a Firestore plugin call on an app; with no backend it answers a void result.
package E

class w_2(kind: Int, app: T6.i_2.f_2, private val callback: T6.z_2) : Runnable {
    override fun run() = callback.success(null)
}
