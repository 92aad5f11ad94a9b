// Stand-in for the path provider plugin and its error list.
package b7

import android.content.Context

class b_2(@JvmField val d: Context)

object a_2 {
    fun a(e: Throwable) = app.camera.PigeonApi.wrapError(e)
}
