/*
 * Runs one of many unrelated jobs, chosen by the integer kind, against a target that each branch
 * casts to the type it expects. A kind paired with a target of the wrong type fails with
 * ClassCastException when run, not when built. Several branches take locks owned by the target,
 * such as the data lock in the metadata update, the audio stream's lock and the loader's d
 * monitor, so they share state with other code using those objects. Font loading is moved into a
 * private helper that reports success or failure through the loader.
 */
package app.dispatch

import android.os.Build
import android.os.Trace
import androidx.appcompat.widget.Toolbar
import androidx.emoji2.text.g_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.w_2
import app.bridge3.ChannelHandler
import app.dispatch2.DeferredAction
import app.dispatch2.Logger
import app.dispatch2.ResultDispatcher
import app.runner.TaskRunner
import app.suppress.MetadataParser
import audio.AudioStream
import audiocompat.AudioRecordCompat
import callbacks.CallbackHub
import channel.ChannelOwner
import com.appsflyer.internal.AFd1ySDK
import com.google.android.gms.tasks.Task
import events.EventSource
import fonts.FontFiles
import fonts.TypefaceLoader
import io.flutter.embedding.engine.renderer.FlutterRenderer
import java.util.Collections
import java.util.HashMap
import messages.HandlerHost
import metadata.Data
import metadata.MetadataStore
import quirks.QuirkRegistry
import quirks.TimeoutQuirk
import recording.RecordingSession
import recording.RecordingTask
import refresh.Refresher
import registry.ObjectRegistry
import relay.Relay
import tasks.ResultHolder
import tasks.TaskResultHandler
import views.Presenter
import views.ViewController

class DispatchRunnable
(val kind: Int,
 val target: Any) : Runnable {
    // Any kind outside 0 to 21, including negative values, falls through to the final branch and
    // is treated as a CallbackHub.Entry.
    override fun run() {
        when(kind) {
            0 -> (target as EngineInit).loader.jni.prefetchDefaultFontManager()
            1 -> {
                (target as DeferredAction).perform()
            }
            2 -> (target as ChannelOwner).apply {
                dispatcher.post(ChannelHandler(1, this@apply))
            }
            3 -> (target as MetadataStore.PendingUpdate).run() {
                // Clear the pending runnable.
                scheduled.set(null)

                // The flag is read and cleared under one lock, so only one run writes a given set
                // of marked changes. Although named count, this holds the snapshot map, or null
                // when nothing was marked.
                val count = synchronized(this) {
                    if (current.isMarked) {
                        val data: Data = current.reference
                        val snapshot = synchronized(data) {
                            // Copying under the data's own lock gives the writer a fixed,
                            // read-only map that later edits to data.values cannot change.
                            Collections.unmodifiableMap(HashMap(data.values))
                        }

                        // Clear the mark, keeping the reference.
                        current.set(current.reference, false)
                        snapshot
                    } else {
                        null
                    }
                }

                // A second run with no new mark finds isMarked false and writes nothing.
                if (count != null) {
                    outer.writer.write(
                        outer.identifier,
                        count,
                        options
                    )
                }
            }
            4 -> {
                (target as TaskRunner).drain()
            }
            5 -> loadFontsAndNotify()
            6 -> {
                Logger.log("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms")
                // The session is completed only when a TimeoutQuirk is registered; otherwise the
                // timeout is only logged.
                if (QuirkRegistry.instance.get(TimeoutQuirk::class.java) != null) {
                    ObjectRegistry.complete(target as RecordingSession)
                }
            }
            7 -> (target as HandlerHost.MainHandler).run() {
                sendEmptyMessage(1)
            }
            8 -> (target as ObjectRegistry.Token).run() {
            }
            9 -> (target as AudioStream).apply() {
                started.set(false)
                val audioSource = source
                // getAndSet makes the release happen once, even if this kind runs again on the
                // same stream.
                if (!audioSource.released.getAndSet(true)) {
                    val sdkInt = Build.VERSION.SDK_INT
                    val record = audioSource.audioRecord
                    // Recording callbacks are only unregistered on API level 29 and above.
                    if (sdkInt >= 29) {
                        val callback = audioSource.recordingCallback
                        if (callback != null) {
                            AudioRecordCompat.unregisterRecordingCallback(record, callback)
                        }
                    }
                    record.release()
                }
                // Clearing the listener and buffers happens on every run, whether or not the
                // source was already released.
                synchronized(lock) {
                    listener = null
                    buffers.clear()
                }
            }
            10 -> (target as Relay).run() {
                callback.fire()
            }
            11 -> (target as RecordingTask).run() {
                execute()
            }
            12 -> (target as w_2).run() {
                val registry = i
                // ON_PAUSE is passed only when e is zero. ON_STOP follows only when d is zero and
                // f is set, so it can come in the same run or in a later one.
                if (e == 0) {
                    f = true
                    registry.f(Lifecycle.Event.ON_PAUSE)
                }
                if (d == 0 && f) {
                    registry.f(Lifecycle.Event.ON_STOP)
                    g = true
                }
            }
            13 -> {
                AFd1ySDK.b(target as AFd1ySDK)
            }
            14 -> (target as com.google.firebase.messaging.G_2).run {
                // Holding d's lock keeps the collection from changing during the loop. Each item
                // is followed by c, so items x and y with c as ";" give "x;y;", with a trailing
                // separator.
                synchronized(d) {
                    val editor = a.edit()
                    val transformedToStringSet = StringBuilder()
                    for (item in d) {
                        transformedToStringSet
                            .append(item)
                            .append(c)
                    }
                    editor.putString(b, transformedToStringSet.toString()).commit()
                }
            }
            15 -> {
                EventSource.dispatch(target as EventSource)
            }
            16 -> (target as TaskResultHandler).run {
                // The same holder goes to the task factory and to ResultDispatcher kind 5, so both
                // work on one object.
                val holder = ResultHolder(config.state)
                (taskFactory.apply(holder) as Task<*>)
                    .b(scheduler.executor, ResultDispatcher(5, this, holder))
            }
            17 -> {
                target as FlutterRenderer.c_2
            }
            18 -> (target as Toolbar).run() {
                m()
            }
            19 -> {
                val refresher = target as Refresher
                refresher.refresh()
            }
            20 -> {
                val presenter = target as Presenter
                // Renders whatever state the model holds when this runs.
                presenter.render(presenter.model.state)
            }
            21 -> {
                ViewController.update(target as ViewController)
            }
            else -> {
                (target as CallbackHub.Entry).trigger()
            }
        }
    }

    // The flag is not used.
    constructor(target: ObjectRegistry.Token, flag: Boolean): this(8, target)
    // Returns at once when the loader's h is null. Otherwise any failure, from a nonzero result
    // code to a missing file or parse error, is caught and passed to h.a, while success passes the
    // built object to h.b. loader.b() runs after both outcomes.
    private fun loadFontsAndNotify() {
        val loader = target as androidx.emoji2.text.f_2.b_2
        synchronized(loader.d) {
            if (loader.h == null) return
        }
        try {
            val result = loader.c()
            val resultCode: Int = result.resultCode
            if (resultCode == 2) {
                synchronized(loader.d) {
                    // Result code 2 only takes the lock; the state is left as it is.
                }
            }
            // Every nonzero code throws, including 2. For example, code 1 gives "fetchFonts result
            // is not OK. (1)".
            if (resultCode != 0) {
                throw java.lang.RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // Success!
            val emojiCompat: g_2 = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val typeface = TypefaceLoader.instance.load(loader.a, arrayOf(result), 0)
                val buffer = FontFiles.mapFile(loader.a, result.uri)
                // A null typeface or buffer throws, and the throw is caught below as a failure.
                if (buffer == null || typeface == null) {
                    throw java.lang.RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    g_2(typeface, MetadataParser.parse(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // h is read again under the lock because it may have become null since the first
            // check.
            synchronized(loader.d) {
                val callback = loader.h
                if (callback != null) {
                    callback.b(emojiCompat)
                }
            }
            loader.b()
        } catch (throwable: Throwable) {
            synchronized(loader.d) {
                val callback = loader.h
                if (callback != null) {
                    callback.a(throwable)
                }
            }
            loader.b()
        }
    }
}
