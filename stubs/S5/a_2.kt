// Stand-in for a maps marker cluster.
package S5

class a_2(val items: List<Z6.w_2>) {
    fun q() = items.size
    fun e(): Collection<Z6.w_2> = items
}
