// Stand-in for the camera library's surface result listener.
package L

import android.graphics.SurfaceTexture
import android.view.Surface

class c_2(surface: Surface, texture: SurfaceTexture)
