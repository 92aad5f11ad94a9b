// Stand-in for the camera library's rotation helpers.
package orientation

object Orientations {
    /** Surface.ROTATION_0..ROTATION_270 in degrees. */
    fun toDegrees(rotation: Int) = when (rotation) {
        0 -> 0
        1 -> 90
        2 -> 180
        3 -> 270
        else -> throw IllegalArgumentException("Unsupported surface rotation: $rotation")
    }
}
