// Stand-in for the CameraX object (device stand-in: it initializes at once).
package C

import android.content.Context

class y_2(val context: Context) {
    /** The initialization future. */
    @JvmField val j: b4.d_2<*> = concurrent.FutureAdapter.Completer().also { it.set(null) }
}
