package app.playback

import app.player.SurfaceCallback

/** A player's command set and its current item; a resolved selection pairs an item with its shuffle flag. */
class PlaybackController(private val commands: Set<Int>, private val item: Any?) {
    class State { var selection: Any? = null }

    data class Selection(val item: Any, val shuffled: Boolean)

    val state = State()

    fun supports(command: Int) = command in commands
    fun currentItem() = item
    fun resolve(item: Any, shuffled: Boolean) = Selection(item, shuffled)
}

/** A video player: its source, position and surface callback. */
class VideoPlayer(val source: String?) {
    var position: Long? = 0
    var callback: SurfaceCallback? = null
        private set

    fun setSurfaceCallback(callback: SurfaceCallback) { this.callback = callback }
}
