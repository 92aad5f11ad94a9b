// Stand-in for a Firebase Flutter plugin that works on a named app, and its reply result.
package Q6

import firebaseapps.AppInstance

class u_2 {
    /** Resolves the named app (fails when there is none). */
    fun a(appName: String?) = AppInstance.getInstance(appName!!).name
}

/** Kind 1: [reply] answers through [callback]. */
class f_2(val callback: K6.a_2, val kind: Int) {
    val reply = pigeon.ReplyCallback(ArrayList(), callback)
}
