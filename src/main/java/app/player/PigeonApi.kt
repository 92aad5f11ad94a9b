package app.player

import app.camera.InstanceManager
import app.camera.Lookup
import app.geometry.Dimensions
import app.playback.VideoPlayer
import io.flutter.view.TextureRegistry

/** The video player's host APIs, over players kept by id. */
object PigeonApi {
    interface CommandApi
    interface DefaultsApi
    interface PositionApi
    interface SourceApi
    interface ControlApi

    class SeekOptions

    @JvmStatic fun wrapError(error: Throwable): MutableList<Any?> = app.camera.PigeonApi.wrapError(error)
}

/** The size set for each view id. */
class Sizes : HashMap<Long, Dimensions>() {
    fun resize(id: Long, size: Dimensions) { put(id, size) }
}

class SizeHandler(@JvmField val target: Sizes)

class LookupHandler(instances: InstanceManager) : Lookup(instances) {
    fun lookup(id: Long?) = find(id)
}

class CommandHandler(@JvmField val instances: InstanceManager) : PigeonApi.CommandApi

class ControlHandler(@JvmField val instances: InstanceManager) : PigeonApi.ControlApi

class ApiRegistrar(@JvmField val instanceRegistry: InstanceManager)

class DefaultsProvider(@JvmField val config: Any?) : PigeonApi.DefaultsApi

class TextureHandler(@JvmField val instances: InstanceManager, @JvmField val textureRegistry: TextureRegistry) {
    lateinit var surfaceProducer: TextureRegistry.SurfaceProducer
}

class SurfaceCallback(val handler: TextureHandler, val producer: TextureRegistry.SurfaceProducer)

/** Opens a player for a source under an id; seeks and reads positions. */
class SourceHandler(private val players: InstanceManager) : PigeonApi.SourceApi {
    fun open(id: Long?, path: String?): Long { players.add(id!!, VideoPlayer(path)); return id }
}

class SeekHandler(private val players: InstanceManager) {
    fun seek(id: Long?, options: PigeonApi.SeekOptions?, time: Long?) { (players.get(id) as VideoPlayer).position = time }
}

/** The position of a player within a clip that starts at the given time. */
class PositionHandler(private val players: InstanceManager) : PigeonApi.PositionApi {
    fun query(id: Long?, clipStart: Long?) = (players.get(id) as VideoPlayer).position!! - clipStart!!
}
