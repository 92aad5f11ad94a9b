// Stand-in for the camera library's surface processing graph (a device pipeline): edges and their state in memory.
package processing

class SurfaceEdge {
    var closed = false
    var connected = true
    var invalidations = 0

    fun invalidate() { invalidations++ }
    fun disconnect() { connected = false }
}

class SurfaceNode(val edges: Map<*, SurfaceEdge>?)
