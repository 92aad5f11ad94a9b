// Stand-in for the Firebase sessions library: a session event and its JSON encoder; stand-in for the camera library's logger (hands on to app.dispatch2.Logger).
package common

import org.json.JSONObject

enum class SessionEventType { SESSION_START }

class SessionEvent(val eventType: SessionEventType, val sessionId: String)

object SessionEvents {
    val encoder = Encoder

    object Encoder {
        fun encode(event: SessionEvent): String =
            JSONObject().put("event_type", event.eventType.name).put("session_id", event.sessionId).toString()
    }
}

object CameraLogger {
    fun warn(tag: String, message: String) = app.dispatch2.Logger.warn(tag, message)
    fun debug(tag: String, message: String) = app.dispatch2.Logger.debug(tag, message)
}
