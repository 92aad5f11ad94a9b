// Stand-in for the CameraX object (device stand-in: it initializes at once) and the surface provider and surface request.
package C

import android.content.Context
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

class g0_2 {
    fun interface c_2 {
        fun c(request: s0_2)
    }
}

/** Asks for a surface of size [b]; keeps the one provided. */
class s0_2(@JvmField val b: Size) {
    var surface: Surface? = null

    fun b(surface: Surface, executor: Executor, listener: L.c_2) {
        this.surface = surface
    }
}

class y_2(val context: Context) {
    /** The initialization future. */
    @JvmField val j: b4.d_2<*> = concurrent.FutureAdapter.Completer().also { it.set(null) }
}
