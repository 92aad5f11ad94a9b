package app.dispatch6

import app.encoder.MediaEncoder
import app.remote.StreamRunner
import app.rpc.CallHandle

/** Runs when an acquisition future finishes; only kind 15 (drop it from the input) is built. */
class ListenerTask(val kind: Int, val input: MediaEncoder.BufferInput, val future: Any?) : Runnable {
    override fun run() { input.acquisitionFutures.remove(future) }
}

/** Runs on the stream's queue; only kind 18 (the event reaches its runner) is built. */
class StreamTask(val kind: Int, val runner: StreamRunner, val event: CallHandle.Event) : Runnable {
    override fun run() { runner.events.add(event) }
}
