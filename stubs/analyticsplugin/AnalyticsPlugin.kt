// Stand-in for the Firebase Analytics Flutter plugin: consent state and Pigeon reply callbacks.
package analyticsplugin

import camerax.CameraXLibrary
import channels.ChannelReply

class AnalyticsPlugin {
    var consent: Map<String, Boolean?>? = null
}

/** Replies [value] on success, a wrapped error on failure. Kinds 0 and 1 reply alike. */
class ReplyCallback(val kind: Int, val reply: ChannelReply) {
    fun success(value: Any?) = reply.reply(arrayListOf(value))
    fun error(t: Throwable) = reply.reply(CameraXLibrary.wrapError(t))
}
typealias ReplyFunction = ReplyCallback
