/*
 * Holds an action and runs it on the calling thread when fired.
 */
package app.dispatch2

class ScheduledTask(private val action: Runnable) {
    fun fire() = action.run()
}
