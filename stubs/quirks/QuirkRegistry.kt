// Stand-in for the camera library's device quirks: the quirks that apply to this device.
package quirks

class TimeoutQuirk

class QuirkRegistry {
    val quirks = ArrayList<Any>()
    fun get(type: Class<*>) = quirks.firstOrNull(type::isInstance)

    companion object {
        @JvmField val instance = QuirkRegistry()
    }
}
