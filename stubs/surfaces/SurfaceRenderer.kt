// Stand-in for the camera effects' GL renderer: holds its GL state, executor and handler; draws nothing; stand-in for the document client's queued work (CallableTask).
package surfaces

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor

class SurfaceRenderer(val gl: GlState, val executor: Executor, val handler: Handler) : SurfaceTexture.OnFrameAvailableListener {
    var surfaceCount = 0

    override fun onFrameAvailable(texture: SurfaceTexture) {}
}

class GlState(val textureId: Int, private val glThread: Thread) {
    var initialized = true

    fun checkInitialized(expected: Boolean) = check(initialized == expected) { "GL initialized is $initialized" }
    fun checkGlThread() = check(Thread.currentThread() === glThread) { "Not on the GL thread" }
}

class SurfaceReleaser(val renderer: SurfaceRenderer, val texture: SurfaceTexture, val surface: Surface)

class RunnerHolder

/** Work run on the document client's queue; kind 5 disables the client's network. */
class CallableTask(val kind: Int, val target: Any) : java.util.concurrent.Callable<Any?> {
    override fun call(): Any? {
        when (kind) {
            5 -> (target as firestorecore.FirestoreClient).components.remoteStore.networkEnabled = false
        }
        return null
    }
}
