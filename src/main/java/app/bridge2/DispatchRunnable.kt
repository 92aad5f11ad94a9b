package app.bridge2

import pigeon.Messages
import pigeon.ReplyCallback

/**
 * Runs one piece of work chosen by kind. Kind 11 carries out a Firebase core app request and
 * answers through the reply callback; a null request is answered with an error.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    private val a: Any?,
    private val b: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            11 -> {
                val callback = b as ReplyCallback
                try {
                    callback.success((a as Messages.AppRequest?)!!.appName)
                } catch (e: Exception) {
                    callback.error(e)
                }
            }
        }
    }
}
