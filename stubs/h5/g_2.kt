// Stand-in for the document store's document.
package h5

class g_2(private val localMutations: Boolean) {
    fun e() = localMutations
}
