package app.mapsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.maps.RendererInitializer

/** Stand-in for the maps SDK's start (no renderer is built): reports the requested renderer mode on the main thread. */
object MapsBootstrap {
    @JvmStatic fun initialize(context: Context, mode: Int, callback: RendererInitializer) {
        Handler(Looper.getMainLooper()).post { callback.onRendererReady(mode) }
    }
}
