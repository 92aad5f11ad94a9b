// Stand-in for a Firestore plugin call on an app (no backend: it answers a void result) and a CameraX capture request that completes through its completer.
package E

class w_2(kind: Int, app: T6.i_2.f_2, private val callback: T6.z_2) : Runnable {
    override fun run() = callback.success(null)
}

class z_2 {
    @JvmField var f: g0.b_2.a_2? = null
}
