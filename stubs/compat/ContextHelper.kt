// Stand-in for the context compatibility helpers.
package compat

import android.app.Activity
import android.content.Context
import java.util.concurrent.Executor

object ContextHelper {
    fun getMainExecutor(context: Context?): Executor = context!!.mainExecutor
    fun checkSelfPermission(activity: Activity?, permission: String): Int = activity!!.checkSelfPermission(permission)
}
