// Stand-in for the camera library's deferrable surfaces: each can be closed.
package sessions

class SurfaceSource {
    var closed = false

    class ClosedException(message: String, val surface: SurfaceSource) : Exception(message)
}

object SessionUtil {
    fun closeAll(surfaces: List<SurfaceSource>) = surfaces.forEach { it.closed = true }
}
