// Stand-in for the Firebase Analytics Flutter plugin: consent state and Pigeon reply callbacks.
package analyticsplugin

import channels.ChannelReply

class AnalyticsPlugin {
    var consent: Map<String, Boolean?>? = null
}

/** Replies [value] on success, a wrapped error on failure. Kinds 0 and 1 reply alike. */
typealias ReplyCallback = pigeon.ReplyCallback
typealias ReplyFunction = pigeon.ReplyCallback
fun ReplyCallback(kind: Int, reply: ChannelReply) = ReplyCallback(ArrayList(), reply)
fun ReplyFunction(kind: Int, reply: ChannelReply) = ReplyCallback(ArrayList(), reply)
