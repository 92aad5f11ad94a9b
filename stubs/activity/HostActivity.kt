// Stand-in for the host activity of the UI framework (outside code): back press goes to its callback.
package activity

class HostActivity(private val backCallback: Runnable) {
    fun onBackPressed() = backCallback.run()

    class DeferredRunner(var pending: Runnable?)
}
