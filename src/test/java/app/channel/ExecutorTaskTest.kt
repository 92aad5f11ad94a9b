/*
 * ExecutorTask exposes its completion as its task. addListener wraps the task and the listener in
 * a kind-3 CallbackRunner and passes that runner to the given executor. When the runner runs, it
 * reads the task's result and hands the value to onNewData, or a read failure to onError.
 */
package app.channel

import app.bridge2.CallbackRunner
import app.core.ListenerAdapter
import app.core.Payload
import deferred.DoneFuture
import org.junit.Assert.*
import org.junit.Test
import java.util.concurrent.ExecutionException

class ExecutorTaskTest {
    private val got = ArrayList<Any?>()
    private val listener = object : ListenerAdapter {
        override fun onNewData(value: Any?) { got.add(value) }
        override fun onError(t: Throwable) { got.add(t) }
    }

    @Test fun taskIsItsCompletion() {
        // getTask returns the completion itself, including for the shared EMPTY instance, whose
        // result value is null.
        val task = ExecutorTask<Any>(null)
        assertSame(task.completion, task.getTask())
        assertSame(ExecutorTask.EMPTY.completion, ExecutorTask.EMPTY.getTask())
        assertNull(ExecutorTask.EMPTY.result.value)
    }

    @Test fun listenerGetsValueThroughRunnerOnExecutor() {
        val payload = object : Payload {}
        val runs = ArrayList<Runnable>()
        val task = ExecutorTask<Any?>(payload)
        task.removeListener(listener)
        // The removeListener call before any listener is added is tolerated. The executor here
        // only collects the runner, so nothing runs until the test calls run().
        task.addListener({ runs.add(it) }, listener)
        val runner = runs.single() as CallbackRunner
        assertEquals(listOf(3, task, listener), listOf(runner.kind, runner.target, runner.argument))
        runner.run()
        assertEquals(listOf(payload), got)
        // A listener that is not a ListenerAdapter fails with ClassCastException before anything
        // reaches the executor.
        assertThrows(ClassCastException::class.java) { task.addListener({ runs.add(it) }, object : TaskListener<Any?> {}) }
        assertEquals(1, runs.size)
    }

    @Test fun readFailureGoesToListener() {
        val e = ExecutionException(null)
        // An ExecutionException thrown while the value is read goes to onError unchanged.
        CallbackRunner(3, object : DoneFuture { override val result = object : DoneFuture.Result { override val value: Any? get() = throw e } }, listener).run()
        assertEquals(listOf(e), got)
    }
}
