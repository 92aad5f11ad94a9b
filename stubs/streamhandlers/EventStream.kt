// Stand-in for a Flutter event channel stream handler and its sink.
package streamhandlers

class EventStream(val sink: Sink) {
    fun interface Sink { fun success(event: Any?) }
}
