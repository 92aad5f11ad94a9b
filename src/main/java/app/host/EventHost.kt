package app.host

class EventHost(val channel: EventChannel)

/** Sends [event, data] on its channel. */
class EventChannel(val messenger: K6.Messenger, val name: String) {
    fun send(event: String?, data: String?) = messenger.send(name, arrayListOf(event, data), null)
}
