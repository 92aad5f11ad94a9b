/*
 * EventPayload's backend defaults to null and takes part in data-class equality.
 */
package app.transport

class EventRecord(val backendName: String)

data class EventPayload(val data: Any?, val backend: String? = null)
