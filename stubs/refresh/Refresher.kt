// Stand-in for a refresher: refresh runs its refresh work.
package refresh

class Refresher(private val work: Runnable) {
    fun refresh() = work.run()
}
