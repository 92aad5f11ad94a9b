// Stand-in for the camera library's deferrable surfaces: each can be closed.
package sessions

class SurfaceSource { var closed = false }

object SessionUtil {
    fun closeAll(surfaces: List<SurfaceSource>) = surfaces.forEach { it.closed = true }
}
