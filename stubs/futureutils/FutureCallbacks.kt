// Stand-in for the futures utilities: a listener that hands a done future to its callback.
package futureutils

interface FutureCallback {
    fun onSuccess(value: Any?)
    fun onFailure(t: Throwable)
}

object FutureCallbacks {
    class CallbackListener(val future: b4.d_2<*>, val callback: FutureCallback) : Runnable {
        override fun run() {
            val error = future.error
            if (error != null) callback.onFailure(error) else callback.onSuccess(future.value)
        }
    }
}
