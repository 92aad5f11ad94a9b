// Stand-in for Firebase's component container and factory (the container is app.bridge2.ComponentContainer) and the core plugin's background work on named apps.
package B4

import firebaseapps.AppInstance

typealias B_2 = app.bridge2.ComponentContainer

fun interface e_2 {
    fun g(container: B_2): Any?
}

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
