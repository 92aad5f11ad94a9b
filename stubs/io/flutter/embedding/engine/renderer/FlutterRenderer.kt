// Stand-in for the Flutter engine's renderer (not rebuilt): hands out surface producers with increasing ids.
package io.flutter.embedding.engine.renderer

import io.flutter.view.TextureRegistry
import java.util.concurrent.atomic.AtomicLong

class FlutterRenderer : TextureRegistry {
    private val nextId = AtomicLong()

    class Producer(private val id: Long, val lifecycle: TextureRegistry.SurfaceLifecycle) : TextureRegistry.SurfaceProducer {
        override fun id() = id
    }

    fun createSurfaceProducer(lifecycle: TextureRegistry.SurfaceLifecycle): TextureRegistry.SurfaceProducer = Producer(nextId.getAndIncrement(), lifecycle)
}
