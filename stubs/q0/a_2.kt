// Stand-in for the context compatibility helpers under their short names (hands on to compat.ContextHelper).
package q0

import android.content.Context
import java.util.concurrent.Executor

object a_2 {
    fun b(context: Context?): Executor = compat.ContextHelper.getMainExecutor(context)
}
