// Stand-in for the camera library's surface request and its result.
package capture

import android.util.Size
import android.view.Surface
import surfaces.SurfaceReleaser
import java.util.concurrent.Executor

interface FrameRequest {
    val resolution: Size
    fun provideSurface(surface: Surface, executor: Executor, releaser: SurfaceReleaser)
}

class SurfaceResult(val code: Int, val surface: Surface)
