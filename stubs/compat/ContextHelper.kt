// Stand-in for the context compatibility helpers (also under the names ContextSupport uses).
package compat

import android.app.Activity
import android.content.Context
import java.util.concurrent.Executor

/**
 * Calls the platform directly: getMainExecutor here needs API 28, unlike ContextCompat.
 */
object ContextHelper {
    fun getMainExecutor(context: Context?): Executor = context!!.mainExecutor
    fun checkSelfPermission(activity: Activity?, permission: String): Int = activity!!.checkSelfPermission(permission)
}

object ContextSupport {
    fun executorOf(context: Context?) = ContextHelper.getMainExecutor(context)
    fun checkPermission(activity: host.PluginActivity, permission: String) = ContextHelper.checkSelfPermission(activity, permission)
}
