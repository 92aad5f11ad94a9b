package app.media

import app.futures.FutureBridge

/** A session that can refresh the clips it supports. */
class PlaybackSession(private val clips: Set<Int>) {
    var refreshes = 0
        private set

    fun supports(clip: Int) = clip in clips
    fun refresh() { refreshes++ }
}

/** Keeps the completion to finish once it is released. */
class ReleasableCamera {
    lateinit var releaseCompletion: FutureBridge.Completion<Any?>
}
