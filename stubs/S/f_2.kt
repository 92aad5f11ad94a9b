// Stand-in for the CameraX process camera provider: one per process, with its initialization future.
package S

import android.content.Context

class f_2 {
    @JvmField val a = Any()
    @JvmField var b: b4.d_2<*>? = null

    companion object {
        @JvmField val e = f_2()
    }
}

/** Maps the initialized CameraX to the provider. */
class d_2(val context: Context) {
    fun a(cameraX: Any?) = f_2.e
}
