// Stand-in for the Camera2 interop camera info: its characteristics, held in memory.
package B

import android.hardware.camera2.CameraCharacteristics

class h_2(@JvmField val a: Info) {
    class Info(@JvmField val b: Characteristics)

    class Characteristics(private val values: Map<CameraCharacteristics.Key<*>, Any?>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> a(key: CameraCharacteristics.Key<T>) = values[key] as T
    }
}
