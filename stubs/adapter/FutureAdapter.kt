// Stand-in for the callback-to-future adapter's completer under another package: hands on to concurrent.FutureAdapter.
package adapter

object FutureAdapter {
    class Completer {
        val future = concurrent.FutureAdapter.Completer()

        fun setException(error: Throwable) = future.setException(error)
    }
}
