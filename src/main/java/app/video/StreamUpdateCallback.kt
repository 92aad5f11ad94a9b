package app.video

import app.channel.SessionSpec
import app.concurrent.CallbackFutures
import java.util.concurrent.atomic.AtomicBoolean

/** The capture callback of a stream update: its cancelled flag, completer and session builder. */
class StreamUpdateCallback(val cancelled: AtomicBoolean, val completer: CallbackFutures.Completer<Any?>, val builder: SessionSpec.Builder)
