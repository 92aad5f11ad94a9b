/*
 * Hands out encoder input buffers as futures completed on the encoder's executor, and lets the
 * encoder be marked released. Each acquisition yields a fresh EncoderBuffer, and BufferInput pairs
 * an encoder with a buffer source state and the set of its acquisition futures.
 */
package app.encoder

import android.media.MediaFormat
import app.buffer.BufferSource
import app.futures.ObservableFuture
import java.util.concurrent.Executor

class MediaEncoder(val tag: String, val encoderExecutor: Executor) {
    var released = false

    /** The next free input buffer, handed over on the encoder's executor. */
    fun acquireInputBuffer() = ObservableFuture<EncoderBuffer>().also { f -> encoderExecutor.execute { f.complete(EncoderBuffer()) } }

    fun release() { released = true }

    class BufferInput(val encoder: MediaEncoder, var state: BufferSource.State) {
        val acquisitionFutures = HashSet<ObservableFuture<*>>()
    }
}

class EncoderBuffer {
    var cancelled = false
    fun cancel() { cancelled = true }
}

fun interface OutputConfig { fun getMediaFormat(): MediaFormat }

fun interface OutputConfigCallback { fun onOutputConfigUpdate(config: OutputConfig) }
