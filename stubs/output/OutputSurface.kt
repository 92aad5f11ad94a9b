// Stand-in for the camera library's output surfaces (a device).
package output

class OutputSurface {
    class Holder(val value: AutoCloseable)
}

object Outputs {
    fun release(value: AutoCloseable) = value.close()
}
