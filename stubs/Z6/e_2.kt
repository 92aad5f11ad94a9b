// Stand-in for the maps plugin: its controller, Pigeon callback API and messages.
package Z6

class e_2(@JvmField val f: A_2)

/** The maps callback API: messenger and channel suffix. */
class A_2(@JvmField val a: K6.Messenger, @JvmField val b: String) {
    class e_2 {
        companion object { @JvmField val d = e_2() }
    }
}

class w_2(@JvmField val b: Any?)

/** A cluster message: its manager id and the cluster's items. */
class f_2(val id: Any?, val items: List<Any?>) {
    companion object {
        @JvmStatic fun d(id: Any?, cluster: S5.a_2) = f_2(id, cluster.e().map { it.b })
    }
}

/** Kind 0: hands the reply of a callback send to its result. */
class N_2(val result: q7.c_2, val channel: String, val kind: Int) : K6.b_2.d_2 {
    override fun i(reply: Any?) = result.a(reply)
}
