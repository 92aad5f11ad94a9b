package app.channelcall

/** A Flutter event stream: the engine hands its handler a sink, which also carries errors. */
interface EventStream {
    interface Handler {
        fun interface Sink {
            fun error(code: String, message: String?, details: Any?)
        }
    }
}
