package app.plugin

/** Keeps the strings dispatched to it, in order. */
class StringDispatcher : ArrayList<String?>() {
    fun dispatch(value: String?) { add(value) }

    fun interface Listener {
        fun onString(value: String?)
    }
}
