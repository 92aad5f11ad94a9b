// Stand-in for the Flutter message channel's handler and reply types; the reply is channels.ChannelReply.
package K6

typealias a_2 = channels.ChannelReply

class b_2 {
    fun interface c_2 {
        fun k(message: Any?, reply: a_2)
    }

    fun interface d_2 {
        fun i(o: Any?)
    }
}
