/*
 * A channel whose listener is called with no arguments on each event.
 */
package app.channel

class Channel {
    fun interface Listener {
        fun onEvent()
    }
}
