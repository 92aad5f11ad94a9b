package app.dispatch2

/** An action kept until [perform] is called. */
class DeferredAction(private val action: Runnable) {
    fun perform() = action.run()
}
