package app.dispatch8

import app.channel.SessionSpec
import app.video.StreamUpdateCallback
import java.util.concurrent.atomic.AtomicBoolean

class TripleTask(
    val cancelled: AtomicBoolean, val builder: SessionSpec.Builder, val callback: StreamUpdateCallback, val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // The stream update was cancelled: flag it and detach its callback from the capture request.
            2 -> {
                cancelled.set(true)
                builder.captureBuilder.callbacks.remove(callback)
            }
        }
    }
}
