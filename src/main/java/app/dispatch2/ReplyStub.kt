package app.dispatch2

/** A Flutter API call's completion; kind 24 (ProcessCameraProviderFlutterApi.create) is ignored: nothing waits on it. */
class ReplyStub(val kind: Int) {
    fun complete(outcome: Result<Unit>) = Unit
}
