// Stand-in for the Firebase sessions library: a session event and its JSON encoder.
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
