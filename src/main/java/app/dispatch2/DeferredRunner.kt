/*
 * Packs many small deferred actions into one Runnable: `kind` selects the branch in `run`, and
 * `target` is cast to the type that branch needs. Kinds 0 to 21 each have their own branch, and
 * any other kind closes the surfaces of a CaptureSession. Most branches make one call, but a few
 * hold more logic. Kind 6 checks the app-indexing session over HTTP. Kind 16 collects garbage and
 * reschedules itself. Kind 21 enforces its thread and argument preconditions before starting an
 * install task.
 */
package app.dispatch2

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import async.WorkQueue
import camera2.CameraController
import camera2.CaptureSession
import codeless.IndexingManager
import com.appsflyer.internal.AFa1ySDK
import com.appsflyer.internal.AFd1lSDK
import com.appsflyer.internal.AFj1mSDK
import com.beep.beepmedclient.MainActivity
import components.Relay
import device.DeviceInfo
import engine.IndexedAction
import engine.Pipeline
import fbutil.AttributionInfo
import fbutil.FetchResult
import fbutil.Fetcher
import guards.Require
import http.HttpVerb
import installer.InstallTask
import installer.ProviderSetup
import link.ManagedLink
import local.GarbageCollector
import local.LocalEngine
import local.SchemaUpgrade
import plugins.Controller
import remote.StreamBase
import remote.StreamState
import sessions.SessionUtil
import shield.CrashGuard
import surface.SurfaceRequester
import ui.ActivityHost
import worker.WorkProcessor
import java.util.Locale
import org.json.JSONArray

class DeferredRunner(val kind: Int, val target: Any) : Runnable {

    /**
     * Builds a kind-18 runner, so run calls onSuccess on the callback.
     */
    constructor(callback: Fetcher.Callback, result: FetchResult) : this(18, callback)

    override fun run() {
        when (kind) {
            0 -> {
                (target as PendingFuture).future.cancel(true)
            }
            1 -> {
                (target as Pipeline).reset()
            }
            2 -> {
                val watcher = target as CameraController.StateWatcher
                // Refreshes only when the controller is OPENED; in any other state this does
                // nothing.
                if (watcher.outer.state == CameraController.State.OPENED) {
                    watcher.outer.refreshSession()
                }
            }
            3 -> {
                val activity = target as MainActivity
                activity.methodChannel.send("onSfmcIntializedCompleted", null, null)
            }
            4 -> {
                (target as SessionCloser).close()
            }
            5 -> {
                (target as Controller).refresh()
            }

            // Skipped entirely while CrashGuard blocks IndexingManager. Any throwable is reported
            // to CrashGuard. In that case checkingSession is left as it was, because it is reset
            // only at the end of the successful path.
            6 -> {
                val appId = target as String
                if (!CrashGuard.isBlocked(IndexingManager::class.java)) {
                    try {
                        val bundle = Bundle()
                        val attribution = AttributionInfo.fromContext(com.facebook.g_2.a())
                        // extinfo is a five-entry array: model, attribution id or "", the literal
                        // "0", the emulator flag "1" or "0", and language_country, e.g.
                        // ["Pixel","","0","0","en_US"].
                        val jSONArray = JSONArray()
                        jSONArray.put(Build.MODEL ?: "")
                        if (attribution == null || attribution.attributionId() == null) {
                            jSONArray.put("")
                        } else {
                            jSONArray.put(attribution.attributionId())
                        }
                        jSONArray.put("0")
                        jSONArray.put(if (DeviceInfo.isEmulator()) "1" else "0")
                        // Reading the locale from the context's configuration may throw or yield
                        // null; either way the default locale is used.
                        val locale = try {
                            com.facebook.g_2.a().resources.configuration.locale
                        } catch (e: Exception) {
                            // falls back to the default locale below
                            null
                        } ?: Locale.getDefault()
                        jSONArray.put(locale.language + "_" + locale.country)
                        val extinfo = jSONArray.toString()
                        bundle.putString("device_session_id", IndexingManager.sessionId())
                        bundle.putString("extinfo", extinfo)
                        // Posts to "<appId>/app_indexing_session".
                        val extInfo = com.facebook.h_2(
                            null,
                            String.format(Locale.US, "%s/app_indexing_session", appId),
                            bundle,
                            HttpVerb.POST,
                            null
                        ).c().b
                        val enabled = IndexingManager.indexingEnabled
                        // A null response or a missing field counts as disabled.
                        enabled.set(extInfo?.optBoolean("is_app_indexing_enabled", false) ?: false)
                        // When indexing is disabled the current session is dropped; otherwise the
                        // indexer, if present, is scheduled.
                        if (!enabled.get()) {
                            IndexingManager.currentSession = null
                        } else {
                            val indexer = IndexingManager.indexer
                            indexer?.schedule()
                        }
                        IndexingManager.checkingSession = false
                    } catch (th: Throwable) {
                        CrashGuard.report(th, IndexingManager::class.java)
                    }
                }
            }
            7 -> {
                val requester = target as SurfaceRequester
                requester.notifyReady()
            }
            8 -> {
                val processor = target as WorkProcessor
                // Does not do the work inline but posts a kind-9 IndexedRunner onto the
                // processor's own executor.
                processor.executor.execute(IndexedRunner(9, processor))
            }
            9 -> androidx.fragment.app.f_2.a(target as androidx.fragment.app.f_2)
            10 -> AFa1ySDK.d(target as AFa1ySDK)
            11 -> (target as AFd1lSDK).getRevenue()
            12 -> AFj1mSDK.b(target as AFj1mSDK)
            13 -> {
                val timeout = target as com.google.firebase.messaging.Q_2.a_2
                // Logs the action of the intent that overran before calling d(null) on b.
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + timeout.a.action + " finishing."
                )
                timeout.b.d(null)
            }
            14 -> ActivityHost.flush(target as ActivityHost)
            15 -> (target as LocalEngine).collector.collect()
            // Runs one collection inside a persistence transaction, marks the scheduler as having
            // run, then queues a fresh kind-16 runner after GarbageCollector.INTERVAL. This
            // repeats the collection for as long as each run reaches the reschedule; `pending`
            // always holds the newest handle.
            16 -> {
                val scheduler = target as GarbageCollector.Scheduler
                val engine = scheduler.engine
                val relay = Relay(6, engine, scheduler.outer)
                val results = engine.persistence.runTransaction("Collect garbage", relay) as GarbageCollector.Results
                scheduler.hasRun = true
                val delay = GarbageCollector.INTERVAL
                val timer = WorkQueue.TimerKind.GARBAGE_COLLECTION
                val next = DeferredRunner(16, scheduler)
                scheduler.pending = scheduler.queue.schedule(timer, delay, next)
            }
            // Creates the globals table keyed by name; as a plain CREATE TABLE it fails in SQLite
            // if the table already exists.
            17 -> (target as SchemaUpgrade).db.execSQL("CREATE TABLE globals (name TEXT PRIMARY KEY, value BLOB)")

            18 -> (target as Fetcher.Callback).onSuccess()
            19 -> {
                // Moves the idle handling onto the link's sync context with a new IdleTask instead
                // of running it on the timer's thread.
                val owner = (target as ManagedLink.IdleTimer).outer
                owner.syncContext.execute(owner.IdleTask())
            }
            20 -> {
                val stream = target as StreamBase
                // Only an open stream is marked Healthy; a closed one keeps its state.
                if (stream.isOpen()) {
                    stream.state = StreamState.Healthy
                }
            }
            21 -> {
                val action = IndexedAction(8)
                val availability = ProviderSetup.availability
                val context = target as Context
                Require.notNull(context, "Context must not be null")
                // Throws IllegalStateException off the main thread, after the null check, so the
                // install task is only started from the UI thread.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    throw IllegalStateException("Must be called on the UI thread")
                }
                InstallTask(context, action).execute()
            }
            else -> SessionUtil.closeAll((target as CaptureSession).surfaces)
        }
    }
}
