// Stand-in for the Firebase core plugin's generated messages.
package pigeon

import channels.ChannelReply

class Messages {
    class AppRequest(val appName: String)
}

/** Answers a channel message: [result] or [error code, class, details]. */
class ReplyCallback(private val list: ArrayList<Any?>, private val reply: ChannelReply) {
    fun success(result: Any?) {
        list.add(0, result)
        reply.reply(list)
    }

    fun error(e: Throwable) {
        reply.reply(app.camera.PigeonApi.wrapError(e))
    }
}
