/*
 * Runnable that picks one of sixteen unrelated actions by an integer kind and casts its target to
 * the type that kind expects. Kinds 0 to 14 each have a branch, and every other value reaches the
 * stream-callback branch. A mismatched kind and target therefore fails with ClassCastException
 * when run. The actions cover audio restart, back handling, connection state, SQLite migrations
 * and schema creation, delayed tasks and resource release.
 */
package app.runner

import activity.HostActivity
import android.content.Context
import app.dispatch2.ScheduledTask
import audio.AudioSource
import auth.User
import camera.Attachment
import futures.FutureUtils
import job.AsyncJob
import job.AsyncJobCallback
import loader.Loader
import output.OutputSurface
import output.Outputs
import persistence.DataMigrationTask
import persistence.OverlayRebuilder
import persistence.RowCallback
import persistence.SchemaUpgrader
import persistence.SqliteMutationQueue
import persistence.SqliteStorage
import reporting.ReasonDispatcher
import reporting.TriggerReason
import safety.CrashShield
import scheduling.TaskScheduler
import stream.StreamClient
import sync.OnlineState
import sync.RemoteConnection
import ui.UiController
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RunnableTask(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ScheduledTask).fire()
            1 -> {
                val reason = target as TriggerReason
                // When ReasonDispatcher is shielded the reason is dropped, and any throwable from
                // handling is passed to CrashShield instead of propagating.
                if (!CrashShield.isShielded(ReasonDispatcher::class.java)) {
                    try {
                        ReasonDispatcher.handle(reason)
                    } catch (tr: Throwable) {
                        CrashShield.handleThrowable(tr, ReasonDispatcher::class.java)
                    }
                }
            }
            2 -> {
                val source = (target as AudioSource.Resumer).outer
                // The restart flag is set even when the source is not started. An immediate
                // restart happens only in STARTED.
                source.restartRequested = true
                if (source.state === AudioSource.State.STARTED) source.restart()
            }
            3 -> {
                val job = target as AsyncJob
                FutureUtils.addCallback(job.future(), AsyncJobCallback(job), job.executor)
            }
            4 -> {
                val activity = target as HostActivity
                // Only the two exceptions with these exact messages are swallowed. Any other
                // exception, or these types with other messages, is rethrown.
                try {
                    activity.onBackPressed()
                } catch (e: IllegalStateException) {
                    if (e.message != "Can not perform this action after onSaveInstanceState") throw e
                } catch (e: NullPointerException) {
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw e
                    }
                }
            }
            5 -> {
                val tracker = (target as RemoteConnection).stateTracker
                // Clears the pending check and cancels it before the listener is told the
                // connection is OFFLINE.
                tracker.checkPending = false
                tracker.cancelCheck()
                tracker.listener.onStateChanged(OnlineState.OFFLINE)
            }
            6 -> (target as SqliteStorage).secondTask.perform()
            7 -> {
                // A one-element array, so the row callback can record a result that is read after
                // the query.
                val containsBuildOverlaysFlag = arrayOf(false)
                val persistence = (target as DataMigrationTask).persistence
                persistence.query("SELECT migration_name FROM data_migrations")
                    .forEach(RowCallback(1, containsBuildOverlaysFlag))
                // Rebuild the overlays of every user that has a mutation queue, then mark the migration done.
                if (containsBuildOverlaysFlag[0]) {
                    // Nullable because getString can return null for a null column.
                    val uids: MutableSet<String?> = HashSet<String?>()
                    persistence.query("SELECT DISTINCT uid FROM mutation_queues").cursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0))
                        }
                    }
                    for (uid in uids) {
                        val currentUser = User(uid)
                        val queue = persistence.mutationQueue(currentUser, persistence.userIndex(currentUser))
                        // Every document key touched by any batch in the user's queue, collected
                        // once each.
                        val affectedDocKeys = (queue as SqliteMutationQueue).allBatches()
                            .flatMapTo(HashSet()) { batch -> batch.keys() }
                        val overlays = persistence.userOverlays(currentUser)
                        val index = persistence.userIndex(currentUser)
                        val documentCache = persistence.documentCache
                        OverlayRebuilder(documentCache, queue, overlays, index)
                            .rebuild(documentCache.getAll(affectedDocKeys))
                    }
                    // Removing the marker row keeps this rebuild from running again on a later
                    // pass.
                    persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }
            8 -> {
                val db = (target as SchemaUpgrader).db
                db.execSQL("CREATE TABLE targets (target_id INTEGER PRIMARY KEY, canonical_id TEXT, snapshot_version_seconds INTEGER, snapshot_version_nanos INTEGER, resume_token BLOB, last_listen_sequence_number INTEGER,target_proto BLOB)")
                db.execSQL("CREATE INDEX query_targets ON targets (canonical_id, target_id)")
                db.execSQL("CREATE TABLE target_globals (highest_target_id INTEGER, highest_listen_sequence_number INTEGER, last_remote_snapshot_version_seconds INTEGER, last_remote_snapshot_version_nanos INTEGER)")
                // The composite primary key allows a path at most once per target, and the index
                // below serves lookups by path.
                db.execSQL("CREATE TABLE target_documents (target_id INTEGER, path TEXT, PRIMARY KEY (target_id, path))")
                db.execSQL("CREATE INDEX document_targets ON target_documents (path, target_id)")
            }
            9 -> {
                // Core size 0 and max 1 with an unbounded queue: startup work runs on a single
                // thread that ends once the queue is idle.
                ThreadPoolExecutor(
                    0, 1, 0L, TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue()
                ).execute(StartupTaskFactory.create(target as Context))
            }
            10 -> (target as Loader.Task).execute()
            11 -> {
                val task = target as TaskScheduler.DelayedTask
                // The thread check runs before anything else. The runnable runs only while pending
                // is set, and clearing it first stops a second run.
                task.outer.checkThread()
                if (task.pending != null) {
                    task.clearPending()
                    task.runnable.run()
                }
            }
            12 -> (target as UiController).setActive(false)
            13 -> {
                val seen = target as LinkedHashSet<*>
                val itr = seen.iterator()
                // Each attachment in the set is detached from its own owner, in insertion order.
                while (itr.hasNext()) {
                    val attachment = itr.next()
                    (attachment as Attachment).owner().detach(attachment)
                }
            }
            14 -> {
                Outputs.release((target as OutputSurface.Holder).value)
            }
            else -> (target as StreamClient.Callback).onReady()
        }
    }

    /**
     * Wraps the startup task, always with kind 4, for the executor above.
     */
    private object StartupTaskFactory {
        fun create(context: Context): Runnable = startup.StartupTask(4, context)
    }
}
