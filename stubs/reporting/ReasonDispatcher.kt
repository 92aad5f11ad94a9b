// Stand-in for an analytics SDK's flush dispatcher (outside service): hands the reason to its listener.
package reporting

class TriggerReason

object ReasonDispatcher {
    var listener: (TriggerReason) -> Unit = {}

    fun handle(reason: TriggerReason) = listener(reason)
}
