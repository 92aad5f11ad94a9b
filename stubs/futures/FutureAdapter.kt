// Stand-in for the callback-to-future adapter's completer: holds the value or failure it is given, once.
package futures

class FutureAdapter {
    class Completer<T> {
        var done = false
        var value: T? = null
        var error: Throwable? = null

        fun set(value: T): Boolean = complete { this.value = value }
        fun setException(error: Throwable): Boolean = complete { this.error = error }

        private fun complete(store: () -> Unit): Boolean {
            if (done) return false
            store()
            done = true
            return true
        }
    }
}
