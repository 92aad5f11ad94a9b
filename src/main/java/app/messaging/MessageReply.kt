/*
 * A callback that takes one reply value of type T.
 */
package app.messaging

fun interface MessageReply<T> {
    fun reply(reply: T)
}
