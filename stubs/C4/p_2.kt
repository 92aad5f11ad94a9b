// Stand-in for the social SDK's ANR report handler: keeps whether it was turned on.
package C4

class p_2(kind: Int) : h2.k_2.a_2 {
    override fun m(enabled: Boolean) {
        on = on || enabled
    }

    companion object {
        @JvmField var on = false
    }
}
