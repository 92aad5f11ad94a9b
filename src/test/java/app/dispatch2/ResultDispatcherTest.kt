package app.dispatch2

import android.content.Intent
import callable.CallableFailure
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.h_2
import functions.CallError
import futures.FutureAdapter.Completer
import model.DocKey
import mutations.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto.*
import rpc.*
import runtime.*
import transport.Route
import txcore.*
import java.io.*
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class ResultDispatcherTest {
    private val got = ArrayList<Any?>()
    private val q = Queue { it.run() }
    private fun done(value: Any?, e: Exception? = null) = Task<Any?>().apply { complete(value, e) }
    private fun on(k: Int, t: Any, x: Any, task: Task<Any?>) = ResultDispatcher(k, t, x).onComplete(task)
    private fun tx() = PendingTransaction(Datastore(Serializer("db"),
        Channel(Credentials(done(RpcChannel { m, r -> got.addAll(listOf(m, r)); CommitReply(listOf(1)) }), q), q), q))

    @Test fun resolves() {
        val route = Route()
        assertEquals(listOf(1), ResultDispatcher(0, UploadJob(EventStore().apply { events[route] = mutableListOf(1) }), route).execute())
        val (ref, completer) = AtomicReference<Completer<*>>() to Completer<Any?>()
        assertEquals("x-cancellation", ResultDispatcher(0, ref, "x").attachCompleter(completer))
        assertSame(completer, ref.get())
    }

    @Test fun unitAndIntent() {
        val e = Exception().also { on(2, 0, { r: Result<Unit> -> got.add(r) }, done(null, it)) }
        val intent = Intent().also { on(4, h_2().also { s -> got.add(s.finished) }, it, done(null)) }
        assertEquals(listOf(Result.failure<Unit>(e), listOf(intent)), got)
    }

    @Test fun replies() {
        val reply = { r: Result<Any?> -> got.add(r.getOrNull() ?: (r.exceptionOrNull() as CallError).let { it.message to it.details }) }
        fun fail(cause: Throwable?, details: Any? = null) =
            on(3, reply, 0, done(null, Exception("w", CallableFailure("f", CallableFailure.Code.NOT_FOUND, details, cause))))
        on(3, reply, 0, done(5))
        on(3, reply, 0, done(null, Exception("m")))
        fail(null, "d")
        fail(IOException("Canceled"))
        fail(InterruptedIOException("timeout"))
        fail(IOException())
        on(3, reply, 0, Task())
        fun err(code: String, m: String, d: String = "w") = d to mapOf("code" to code, "message" to m)
        val late = err("deadline-exceeded", "DEADLINE_EXCEEDED")
        assertEquals(listOf(5, err("unknown", "m", "m"), "w" to mapOf("code" to "not-found", "message" to "f",
            "additionalData" to "d"), late, late, err("unavailable", "UNAVAILABLE"), null to mapOf<String, Any>()), got)
    }

    @Test fun commits() {
        val (a, b) = DocKey("a") to DocKey("b")
        val tx = tx().apply { readVersions += mapOf(a to 1, b to 2); mutations += object : Change { override val key = a } }
        val runner = CommitRunner(q)
        StoreGrpc.commitMethod = null
        on(5, runner, tx, done("r"))
        on(5, CommitRunner(q), tx(), done(1))
        val (method, request) = got
        assertEquals(listOf(VerifyChange(b, 2), true, MethodSpec.CallKind.UNARY, "google.firestore.v1.Firestore/Commit", "db", tx.mutations, "r"),
            listOf(tx.mutations.last(), tx.committed, (method as MethodSpec).kind, method.fullMethodName, (request as CommitMessage).database, request.writes, runner.result.task.i()))
        assertSame(method, got[2])
    }

    @Test fun commitErrors() {
        val (e, e2) = Exception() to Exception()
        val (tx, runner, r2) = Triple(tx(), CommitRunner(q), CommitRunner(q))
        on(5, runner, tx, done(null, e))
        assertSame(e, runner.result.task.h())
        assertFalse(tx.committed)
        tx.writeError = e2
        on(5, r2, tx, done(1))
        assertSame(e2, r2.result.task.h())
        tx.committed = true
        assertThrows(IllegalStateException::class.java) { on(5, runner, tx, done(1)) }
        assertTrue(got.isEmpty())
    }
}
