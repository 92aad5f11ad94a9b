/*
 * Adapts one object to several unrelated callback interfaces, keeping two untyped slots, first and
 * second, that each method casts to the types it needs. Only attachStreamUpdate looks at kind.
 * Every other override unpacks the slots and forwards the call to the real handler: an image
 * listener, a task result handler, a Firestore event sink or an event uploader's store. The casts
 * are unchecked, so whoever builds an instance must put in the slots exactly what the invoked
 * method expects, or a ClassCastException is thrown at call time.
 */
package app.dispatch2

import app.appevents.CodelessSession
import app.channel.ImageSource
import app.channel.SessionSpec
import app.concurrent.CallbackFutures
import app.crashshield.CrashGuard
import app.dispatch6.TextUtil
import app.dispatch8.TripleTask
import app.executors.CameraExecutors
import app.firestoreutil.ErrorDetails
import app.firestorestreams.SnapshotStreamHandler
import app.channelcall.EventStream
import app.internal.AppSettings
import app.results.ResultCallback
import app.results.TaskResultHandler
import app.sync.SyncGuard
import app.tasks.FailureListener
import app.upload.EventUploader
import app.video.StreamUpdateCallback

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class CallbackAdapter(
    val kind: Int, val first: Any?, val second: Any?
) : ImageSource.ImageListener, CallbackFutures.Resolver, SyncGuard.GuardedBlock, OnCompleteListener<Any?>,
    FailureListener {

    /**
     * Expects first to hold AppSettings or null and second to hold the app id. The check is
     * scheduled only when codeless events are enabled and the q_2 call returns true. Each
     * CrashGuard block catches its own Throwable, so a failure in one stage stops only that stage.
     */
    fun activateAppOnce() {
        val appId = second as String
        if (!CrashGuard.isObjectCrashing(CodelessSession::class.java)) {
            try {
                val appEvent = first as AppSettings?
                var isImplicitPurchaseEventDeactivated = false
                // A null settings object counts as disabled, so nothing is scheduled.
                val isImplicitPurchaseLoggingEnabled = appEvent != null && appEvent.codelessEventsEnabled

                if (!CrashGuard.isObjectCrashing(com.facebook.q_2::class.java)) {
                    try {
                        val cloudBridge = com.facebook.q_2.a
                        cloudBridge.e()
                        isImplicitPurchaseEventDeactivated = com.facebook.q_2.h.a()
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(th, com.facebook.q_2::class.java)
                    }
                }
                if (isImplicitPurchaseLoggingEnabled && isImplicitPurchaseEventDeactivated) {
                    val appIndexingTracker = CodelessSession
                    if (CrashGuard.isObjectCrashing(appIndexingTracker)) {
                        return
                    } else {
                        try {
                            // The session check is started only once
                            if (CodelessSession.isChecking) {
                                return
                            }
                            // The flag is set before scheduling, so a second call returns early
                            // even while the first task is still pending.
                            CodelessSession.isChecking = true
                            val executor = com.facebook.g_2.c()
                            executor.execute(SingleArgTask(6, appId))
                        } catch (th2: Throwable) {
                            CrashGuard.handleThrowable(th2, appIndexingTracker)
                        }
                    }
                }
            } catch (th3: Throwable) {
                CrashGuard.handleThrowable(th3, CodelessSession::class.java)
            }
        }
    }

    /**
     * Records the batch held in second as successful on the uploader's store; the block yields no
     * value.
     */
    override fun compute(): Any? {
        (first as EventUploader).eventStore.recordSuccess(second as Iterable<*>)
        return null
    }

    override fun forwardResult(child: ImageSource) {
        val reader = first as androidx.camera.core.f_2
        (second as ImageSource.ImageListener).forwardResult(reader)
    }

    /**
     * Kind 1 stores the completer in the AtomicReference for later completion and returns second
     * followed by "-Surface". Any other kind tags the capture builder with the completer's hash,
     * registers a capture callback, and adds a cancellation task that shares the same cancelled
     * flag, builder and callback.
     */
    override fun attachStreamUpdate(a_: CallbackFutures.Completer<Any?>): Any? {
        return when (kind) {
            1 -> {
                (first as AtomicReference<Any?>).set(a_)
                TextUtil.concat(StringBuilder(), second as String, "-Surface")
            }
            else -> {
                val hash: Int = a_.hashCode()
                val builder = second as SessionSpec.Builder
                builder.captureBuilder.tags.tagMap.put("androidx.camera.video.VideoCapture.streamUpdate", hash)
                val cancelled = AtomicBoolean(false)
                val callback = StreamUpdateCallback(cancelled, a_, builder)
                a_.addCancellationListener(TripleTask(cancelled, builder, callback, 2), CameraExecutors.direct())
                builder.captureBuilder.addCaptureCallback(callback)

                // The returned label embeds the same hash used as the tag value; for example, a
                // hash of 255 yields the suffix [0xff].
                String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", a_.hashCode())
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val callback = second as ResultCallback
        TaskResultHandler.deliver(task, callback)
    }

    /**
     * Sends the failure to the event sink under the code firebase_firestore, with details built
     * from the exception, and then cancels the stream handler with a null argument.
     */
    override fun onFailure(e: java.lang.Exception) {
        val handler = first as SnapshotStreamHandler
        val details = ErrorDetails.createDetails(e)
        val message = e.message
        (second as EventStream.Handler.Sink).error("firebase_firestore", message, details)
        handler.onCancel(null)
    }

}
