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

/**
 * Same dispatch by kind. Any kind not listed, including values above 14, is cast to
 * StreamClient.Callback.
 */
class RunnableTask(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ScheduledTask).fire()
            1 -> {
                val disposer = target as TriggerReason
                // Handling is skipped while the dispatcher class is shielded. A throw from handle
                // goes to CrashShield instead of escaping run.
                if (!CrashShield.isShielded(ReasonDispatcher::class.java)) {
                    try {
                        ReasonDispatcher.handle(disposer)
                    } catch (tr: Throwable) {
                        CrashShield.handleThrowable(tr, ReasonDispatcher::class.java)
                    }
                }
            }
            2 -> {
                val f = (target as AudioSource.Resumer).outer
                // The flag is set in every state. A restart happens right away only from STARTED.
                f.restartRequested = true
                if (f.state === AudioSource.State.STARTED) f.restart()
            }
            3 -> {
                val e = target as AsyncJob
                // The callback runs on the job's own executor.
                FutureUtils.addCallback(e.future(), AsyncJobCallback(e), e.executor)
            }
            4 -> {
                val e = target as HostActivity
                // Only these two exact messages are swallowed: a back press after the state was
                // saved, and a null fragment host. Any other IllegalStateException or
                // NullPointerException is rethrown.
                try {
                    e.onBackPressed()
                } catch (ignored: IllegalStateException) {
                    val message = ignored.message
                    if (message != "Can not perform this action after onSaveInstanceState") throw ignored
                } catch (ignored: NullPointerException) {
                    val message = ignored.message
                    if (message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw ignored
                    }
                }
            }
            5 -> {
                val t = (target as RemoteConnection).stateTracker
                // The pending check is cleared and cancelled before OFFLINE is reported.
                t.checkPending = false
                t.cancelCheck()
                t.listener.onStateChanged(OnlineState.OFFLINE)
            }
            6 -> (target as SqliteStorage).secondTask.perform()
            7 -> {
                // A one-element array lets RowCallback set the flag from inside the row loop.
                val containsBuildOverlaysFlag = arrayOf(false)
                val r = (target as DataMigrationTask).persistence
                r.query("SELECT migration_name FROM data_migrations")
                    .forEach(RowCallback(1, containsBuildOverlaysFlag))
                // Rebuild the overlays of every user that has a mutation queue, then mark the migration done.
                if (containsBuildOverlaysFlag[0]) {
                    val uids: MutableSet<String?> = HashSet<String?>()
                    r.query("SELECT DISTINCT uid FROM mutation_queues").cursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0))
                        }
                    }
                    for (uid in uids) {
                        val currentUser = User(uid)
                        val queue = r.mutationQueue(currentUser, r.userIndex(currentUser))
                        // Collects every document key touched by any queued batch. The set drops
                        // keys shared by several batches.
                        val affectedDocKeys = (queue as SqliteMutationQueue).allBatches()
                            .flatMapTo(HashSet()) { batch -> batch.keys() }
                        val overlays = r.userOverlays(currentUser)
                        val index = r.userIndex(currentUser)
                        val documentCache = r.documentCache
                        OverlayRebuilder(documentCache, queue, overlays, index)
                            .rebuild(documentCache.getAll(affectedDocKeys))
                    }
                    // The marker row is deleted only after every user is rebuilt, so a failure
                    // partway through leaves it in place.
                    r.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }
            8 -> {
                val db = (target as SchemaUpgrader).db
                db.execSQL("CREATE TABLE targets (target_id INTEGER PRIMARY KEY, canonical_id TEXT, snapshot_version_seconds INTEGER, snapshot_version_nanos INTEGER, resume_token BLOB, last_listen_sequence_number INTEGER,target_proto BLOB)")
                // Indexes target lookup by canonical_id.
                db.execSQL("CREATE INDEX query_targets ON targets (canonical_id, target_id)")
                db.execSQL("CREATE TABLE target_globals (highest_target_id INTEGER, highest_listen_sequence_number INTEGER, last_remote_snapshot_version_seconds INTEGER, last_remote_snapshot_version_nanos INTEGER)")
                db.execSQL("CREATE TABLE target_documents (target_id INTEGER, path TEXT, PRIMARY KEY (target_id, path))")
                // Reverses the target_documents primary key so rows can be found by path.
                db.execSQL("CREATE INDEX document_targets ON target_documents (path, target_id)")
            }
            9 -> {
                // No core threads, at most one worker and an unbounded queue. Startup work runs
                // off the calling thread, and the idle worker does not linger.
                ThreadPoolExecutor(
                    0, 1, 0L, TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue()
                ).execute(StartupTaskFactory.create(target as Context))
            }
            10 -> (target as Loader.Task).execute()
            11 -> {
                val b = target as TaskScheduler.DelayedTask
                b.outer.checkThread()
                // A null pending means the task was already cleared, so nothing runs.
                if (b.pending != null) {
                    b.clearPending()
                    // pending is cleared before the runnable runs.
                    b.runnable.run()
                }
            }
            12 -> (target as UiController).setActive(false)
            13 -> {
                val seen = target as LinkedHashSet<*>
                // Visits elements in insertion order. Each must be an Attachment and is detached
                // from its own owner.
                val itr = seen.iterator()
                while (itr.hasNext()) {
                    val task = itr.next()
                    (task as Attachment).owner().detach(task)
                }
            }
            14 -> {
                val f = (target as OutputSurface.Holder).value
                Outputs.release(f)
            }
            else -> (target as StreamClient.Callback).onReady()
        }
    }

    private object StartupTaskFactory {
        fun create(context: Context): Runnable = startup.StartupTask(4, context)
    }
}
