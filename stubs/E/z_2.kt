// Stand-in for a CameraX capture request that completes through its completer.
package E

class z_2 {
    @JvmField var f: g0.b_2.a_2? = null
}
