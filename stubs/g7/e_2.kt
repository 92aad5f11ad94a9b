// Stand-in for gRPC's call type and status exceptions.
package g7

fun interface e_2 {
    fun b()
}

class e0_2(@JvmField val d: Any?) : RuntimeException()

class f0_2(@JvmField val d: Any?) : Exception()
