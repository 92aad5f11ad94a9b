// Stand-in for the Firebase core plugin's background work on named apps.
package B4

import firebaseapps.AppInstance

/** Kind 5: deletes the named app and completes [source]. */
class p_2(val kind: Int, val argument: String?, val source: t3.h_2<Any?>) : Runnable {
    override fun run() {
        try {
            AppInstance.getInstance(argument!!).release()
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
