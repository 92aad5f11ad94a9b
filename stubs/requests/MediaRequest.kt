// Stand-in for androidx.activity's photo picker request (served only as an AAR); a plugin's pending method call.
package requests

class MediaRequest {
    var mediaType: String? = null
}

/** A method call waiting on its handler with the result to answer (the handler's Monitor event). */
class PendingCall(val call: messaging.MethodCall, val result: messaging.MethodResult) : monitorevents.Event()
