package app.channel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** A LiveData whose listeners are moved on and off it. */
class LifecycleBridge {
    val liveData = LiveData<Any?>()

    fun interface Listener : Observer<Any?>
}
