/*
 * Provides a single callback object that serves several unrelated callback interfaces, with the
 * constructor's target and extra cast to a different type inside each method. An instance
 * therefore only works through the interface whose casts match what it was built with; any other
 * call throws ClassCastException. kind matters only in attachCompleter and onComplete, where it
 * picks between two branches. The bulk of the logic is get, which runs one LRU garbage-collection
 * pass over a local store and reports what it removed. The other methods forward their input to
 * the target or to the objects target and extra refer to.
 */
package app.bridge2

import android.util.SparseArray
import app.download.DownloadTask
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import files.FileLoader
import futures.FutureAdapter
import helpers.LongAppender
import inject.Deferred
import inject.Provider
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import localstore.BufferAdder
import localstore.CacheEntry
import localstore.DocumentBufferAdder
import localstore.LocalStore
import localstore.LruDelegate
import localstore.LruGarbageCollector
import recording.ObjectRegistry
import recording.ObjectRegistryTask
import remote.Connection
import remote.Request
import runtime.StringOps
import supply.Supplier
import support.Logger
import support.TaskFunction
import taskflow.TaskResultHandler
import tasktracking.Completion
import tasktracking.TaskTracker
import transfer.FileSource
import transfer.FileTransfer

class CallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?,
) : Deferred.DeferredHandler,
    FutureAdapter.Resolver,
    OnCompleteListener<Any?>,
    FileLoader.Callback,
    DownloadTask.Callback,
    TaskFunction,
    Supplier {
    /**
     * The finished task is ignored, and the result is whatever the connection's client returns for
     * the request's payload.
     */
    override fun then(it: Task<*>): Any? = (target as Connection).client.fetch((extra as Request).payload)

    /** A downloaded file is handled as a loaded one. */
    override fun readFile(file: File) = onFile(file)

    /**
     * A null extra is allowed and is stored as a null source on the worker.
     */
    override fun onFile(file: File) {
        val worker = target as FileTransfer.Worker
        worker.source = extra as FileSource?
        worker.file = file
        // source and file are both assigned before onReady runs, so the runnable sees a filled-in
        // worker. If onReady is null, the fields are set and nothing else happens.
        val onReady: Runnable? = worker.onReady
        if (onReady != null) {
            onReady.run()
        }
    }

    override fun attachCompleter(completer: FutureAdapter.Completer<*>): Any =
        when (kind) {
            // Stores the completer so other code can complete the future through the
            // AtomicReference. The returned string is extra with "-status" appended, so "upload"
            // gives "upload-status" and a null extra gives "null-status".
            1 -> {
                (target as AtomicReference<Any?>).set(completer)
                MultiModuleDispatcher.appendBoth(StringBuilder(), extra as String?, "-status")
            }
            else -> {
                // Any kind other than 1 posts a task to the registry's scheduler under
                // registry.token and returns a fixed label.
                val registry = target as ObjectRegistry
                registry.scheduler.post(
                    ObjectRegistryTask(registry, completer, extra as ObjectRegistry.Settings?),
                    registry.token,
                )
                "videoEncodingFuture"
            }
        }

    /**
     * Runs one collection pass against the store's entriesByTarget and always returns a Results.
     * When collection is skipped, that Results comes from the no-argument constructor.
     */
    override fun get(): Any {
        val entries: SparseArray<CacheEntry> = (target as LocalStore).entriesByTarget
        val collector = extra as LruGarbageCollector
        val params = collector.params
        val threshold = params.minBytesThreshold
        var upperBound = -1L
        val results: LruGarbageCollector.Results
        // A threshold of -1 switches collection off entirely, before the cache size is ever read.
        if (threshold == -1L) {
            Logger.debug("LruGarbageCollector", "Garbage collection skipped; disabled")
            results = LruGarbageCollector.Results()
        } else {
            val delegate = collector.delegate as LruDelegate
            val byteSize = delegate.getByteSize()
            val minBytes = params.minBytesThreshold
            // A cache smaller than minBytesThreshold is left alone, so no sequence numbers are
            // counted and nothing is removed.
            if (byteSize < minBytes) {
                Logger.debug(
                    "LruGarbageCollector",
                    "Garbage collection skipped; Cache size " + byteSize + " is lower than threshold " + minBytes,
                )
                results = LruGarbageCollector.Results()
            } else {
                val startTime = System.currentTimeMillis()
                // Collect 10 percent of the sequence numbers.
                var count = (10 / 100.0f * delegate.getSequenceNumberCount()).toInt()
                if (count > 1000) {
                    Logger.debug(
                        "LruGarbageCollector",
                        StringOps.join(count, "Capping sequence numbers to collect down to the maximum of 1000 from "),
                    )
                    count = 1000
                }
                val countedTime = System.currentTimeMillis()
                // With a count of 0, no buffer is built and upperBound stays -1. The two remove
                // calls below still run with -1.
                if (count != 0) {
                    val buffer = LruGarbageCollector.RollingSequenceNumberBuffer(count)
                    // Targets and orphaned documents are fed into the same rolling buffer, so both
                    // kinds compete for its count slots.
                    delegate.forEachTarget(BufferAdder(0, buffer))
                    delegate.forEachOrphanedDocument(DocumentBufferAdder(1, buffer))
                    // The head of the buffer's queue becomes the bound that both removal calls
                    // use.
                    upperBound = buffer.queue.peek().toLong()
                }
                // The four timestamps split the pass into counting, determining, target-removal
                // and document-removal phases for the debug log.
                val determinedTime = System.currentTimeMillis()
                val removedTargets = delegate.removeTargets(upperBound, entries)
                val removedTargetsTime = System.currentTimeMillis()
                val removedDocuments = delegate.removeOrphanedDocuments(upperBound)
                val endTime = System.currentTimeMillis()
                if (Logger.isDebugEnabled()) {
                    val builder =
                        StringBuilder(
                            LongAppender.appendToString(
                                StringBuilder("LRU Garbage Collection:\n\tCounted targets in "),
                                countedTime - startTime,
                                "ms\n",
                            ),
                        )
                    Logger.debug(
                        "LruGarbageCollector",
                        StringBuilder(
                            StringBuilder(
                                StringBuilder(
                                    builder.append(
                                        "\tDetermined least recently used " + count +
                                            " sequence numbers in " + (determinedTime - countedTime) + "ms\n",
                                    ).toString(),
                                ).append(
                                    "\tRemoved " + removedTargets + " targets in " +
                                        (removedTargetsTime - determinedTime) + "ms\n",
                                ).toString(),
                            ).append(
                                "\tRemoved " + removedDocuments + " documents in " +
                                    (endTime - removedTargetsTime) + "ms\n",
                            ).toString(),
                        ).append("Total Duration: " + (endTime - startTime) + "ms").toString(),
                    )
                }
                // Only this path builds Results with true, carrying the count and the number of
                // targets and documents removed.
                results = LruGarbageCollector.Results(true, count, removedTargets, removedDocuments)
            }
        }
        return results
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // The cast to TaskTracker only checks the target's type. The static complete call
            // receives the task and the optional completion.
            2 -> {
                val completion = extra as Completion?
                target as TaskTracker
                TaskTracker.complete(task, completion)
                return
            }
            else -> {
                val handler = target as TaskResultHandler
                // When task.m() is true, the i() value of the task held in extra, not the
                // completed one, goes to resultSink. Otherwise the completed task is handed to
                // handleFailure.
                if (task.m()) {
                    handler.resultSink.accept((extra as Task<*>).i())
                } else {
                    handler.handleFailure(task)
                }
                return
            }
        }
    }

    /**
     * Target is called before extra, so both handlers see the same provider in that order.
     */
    override fun handle(provider: Provider) {
        (target as Deferred.DeferredHandler).handle(provider)
        (extra as Deferred.DeferredHandler).handle(provider)
    }
}
