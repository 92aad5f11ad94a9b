// Stand-in for the Flutter engine's texture registry types (no renderer).
package io.flutter.view

interface TextureRegistry {
    enum class SurfaceLifecycle { automatic, manual }

    interface SurfaceProducer {
        fun id(): Long
    }
}
