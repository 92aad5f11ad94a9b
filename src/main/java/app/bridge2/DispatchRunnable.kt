package app.bridge2

import firebaseapps.AppInstance
import pigeon.Messages
import pigeon.ReplyCallback

/**
 * Runs one piece of work chosen by kind. Kind 11 carries out a per-app request: it resolves the
 * Firebase app the request names and answers the void result through the reply callback; a null
 * request or an unknown app is answered with an error. Which app operation follows is not known
 * from its callers, so none is run.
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
                    AppInstance.getInstance((a as Messages.AppRequest?)!!.appName)
                    callback.success(null)
                } catch (e: Exception) {
                    callback.error(e)
                }
            }
        }
    }
}
