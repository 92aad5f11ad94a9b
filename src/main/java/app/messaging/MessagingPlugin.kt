/*
 * Holds the messaging plugin's initial message state, converts remote messages to and from maps,
 * and keeps one shared store of message maps by id.
 */
package app.messaging

import android.app.Activity
import com.google.firebase.messaging.RemoteMessage

class MessagingPlugin {
    var initialMessage: RemoteMessage? = null
    var initialMessageNotification: Map<String, Any?>? = null
    var activity: Activity? = null
    val consumedMessages = HashMap<String, Boolean>()
}

object MessageConverter {
    /**
     * Returns a new HashMap copy, so callers can change it without touching the message's own map.
     */
    @JvmStatic fun toMap(message: RemoteMessage): MutableMap<String, Any?> = HashMap(message.map)
    @JvmStatic fun fromMap(map: Map<String, Any?>) = RemoteMessage(map)
}

/** Messages kept by id until read back or removed. */
class MessageStore {
    val messages = HashMap<String, Map<String, Any?>>()
    fun messageMap(id: String) = messages[id]
    fun removeMessage(id: String) { messages.remove(id) }

    companion object {
        private val instance = MessageStore()
        @JvmStatic fun getInstance() = instance
    }
}
