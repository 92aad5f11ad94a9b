// Stand-in for a relay: fires its callback.
package relay

class Relay(val callback: Callback) {
    fun interface Callback { fun fire() }
}
