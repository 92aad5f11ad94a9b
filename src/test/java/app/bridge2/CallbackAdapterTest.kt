/*
 * Tests CallbackAdapter's callback methods against small fakes, and one LRU garbage-collection run
 * through its get(), under Robolectric.
 */
package app.bridge2

import android.os.Handler
import android.os.Looper.getMainLooper
import com.google.android.gms.tasks.Task
import firestorecore.MutationQueue
import firestoreutil.Logging
import futures.FutureAdapter.Completer
import inject.*
import localstore.*
import localstore.LruGarbageCollector.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import recording.*
import remote.*
import taskflow.TaskResultHandler
import tasks.TaskSource
import tasktracking.TaskTracker
import transfer.*
import java.io.File
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private val got = ArrayList<Any?>()
    /**
     * A Task already completed with the value or, when given, the exception.
     */
    private fun done(v: Any?, e: Exception? = null) = Task<Any?>().apply { complete(v, e) }

    /**
     * Each handler records its name together with the provider it got.
     */
    private fun sink(n: String) = object : Deferred.DeferredHandler { override fun handle(p: Provider) { got.add(n to p) } }

    @Test fun handsOn() {
        assertEquals("r:p", CallbackAdapter(0, Connection(Client { "r:$it" }), Request("p")).then(done(1)))
        val (f, src, w) = Triple(File("f"), FileSource(), FileTransfer.Worker(null))
        lateinit var r: FileTransfer.Worker
        // lateinit lets the worker's own callback read its source and file after onFile has set
        // them.
        r = FileTransfer.Worker { got.add(r.source to r.file) }
        CallbackAdapter(0, r, src).onFile(f)
        CallbackAdapter(0, w, src).onFile(f)
        val (ref, c) = AtomicReference<Any?>() to Completer<Any?>()
        assertEquals("upload-status", CallbackAdapter(1, ref, "upload").attachCompleter(c))
        val h = Handler(getMainLooper())
        val reg = ObjectRegistry(Scheduler(h), "tok")
        assertEquals("videoEncodingFuture", CallbackAdapter(0, reg, null).attachCompleter(c))
        assertTrue(h.hasMessages(0, "tok"))
        ShadowLooper.idleMainLooper()
        assertSame(reg, c.value)
        val t = TaskSource<Any?>()
        // Kind 2 with TaskTracker passes the task's value "v" on to t.
        CallbackAdapter(2, TaskTracker, t).onComplete(done("v"))
        val th = TaskResultHandler({ got.add(it) }, { got.add(it) })
        val (e, p) = Exception() to object : Provider {}
        // The adapter reports the value of its own task, "x", not of the task passed in, and a
        // failed task reports the exception.
        CallbackAdapter(0, th, done("x")).onComplete(done("y"))
        CallbackAdapter(0, th, done("x")).onComplete(done(null, e))
        CallbackAdapter(0, sink("a"), sink("b")).handle(p)
        // got holds, in order, the worker's pair, "x", e, then a and b each with the provider.
        assertEquals(listOf(c, "v", src to f, src to f, "x", e, "a" to p, "b" to p), listOf(ref.get(), t.task.result, w.source to w.file) + got)
    }

    @Test fun collectsLeastRecentlyUsed() {
        // DEBUG makes the collector's messages reach ShadowLog for the check below.
        Logging.level = Logging.Level.DEBUG
        // With 5005 targets and documents, 499 targets and 500 documents go, while min -1 or 161
        // skips the run.
        assertEquals(listOf(true, 0, 1), gc(0, 10, 10))
        assertEquals(listOf(true, 0, 0), gc(0, 5, 4))
        assertEquals(listOf(true, 499, 500), gc(0, 5005, 5005))
        for (min in listOf(-1L, 161)) assertEquals(listOf(false, 0, 0), gc(min, 10, 10))
        val log = ShadowLog.getLogsForTag("LruGarbageCollector").joinToString { it.msg }
        assertTrue(listOf("maximum of 1000 from 1001", "skipped; disabled", "size 160 is lower than threshold 161").all { it in log })
    }

    /**
     * Target 1 is also held by the store, lru targets i get 2i and documents di get 2i-1 so their
     * values interleave, and the result is hasRun, targetsRemoved and documentsRemoved.
     */
    private fun gc(min: Long, targets: Int, docs: Int): List<Any> {
        val (store, lru) = LocalStore(MutationQueue()) to LruDelegate()
        store.entriesByTarget.put(1, CacheEntry(1, 2))
        lru.targets += (1..targets).map { CacheEntry(it, 2L * it) }
        lru.orphanedDocuments += (1..docs).associate { "d$it" to 2L * it - 1 }
        return (CallbackAdapter(0, store, LruGarbageCollector(lru, Params(min))).get() as Results)
            .run { listOf(hasRun, targetsRemoved, documentsRemoved) }
    }
}
