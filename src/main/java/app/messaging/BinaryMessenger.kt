/*
 * Declares the callback for an incoming method call with its reply, and a listener for stream
 * failures.
 */
package app.messaging

import app.failures.Failure

interface BinaryMessenger {
    fun interface MessageHandler {
        fun onMethodCall(message: Any?, reply: MessageReply<Any?>)
    }

    interface StreamListener {
        fun onFailure(failure: Failure)
    }
}
