package app.channel

/** A use case's output config: the target rotation set on it, if any. */
class CameraRotationState(@JvmField var rotation: Int? = null) {
    fun targetRotation(fallback: Int): Int = rotation ?: fallback
}
