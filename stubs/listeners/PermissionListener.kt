// Stand-in for a permission result listener.
package listeners

import events.PermissionResult

fun interface PermissionListener {
    fun onResult(result: PermissionResult)
}
