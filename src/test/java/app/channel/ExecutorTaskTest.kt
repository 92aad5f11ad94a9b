package app.channel

import app.bridge2.CallbackRunner
import app.core.ListenerAdapter
import app.core.Payload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ExecutorTaskTest {
    @Test fun taskIsItsCompletion() {
        val task = ExecutorTask<Any>(null)
        assertSame(task.completion, task.getTask())
        assertSame(ExecutorTask.EMPTY.completion, ExecutorTask.EMPTY.getTask())
        assertNull(ExecutorTask.EMPTY.result.value)
    }

    @Test fun listenerGetsValueThroughRunnerOnExecutor() {
        val payload = object : Payload {}
        val runs = ArrayList<Runnable>()
        val got = ArrayList<Any?>()
        val listener = object : ListenerAdapter {
            override fun onNewData(value: Any?) { got.add(value) }
            override fun onError(t: Throwable) { got.add(t) }
        }
        val task = ExecutorTask<Any?>(payload)
        task.removeListener(listener)
        task.addListener({ runs.add(it) }, listener)
        val runner = runs.single() as CallbackRunner
        assertEquals(listOf(3, task, listener), listOf(runner.kind, runner.target, runner.argument))
        runner.run()
        assertEquals(listOf(payload), got)
        assertThrows(ClassCastException::class.java) { task.addListener({ runs.add(it) }, object : TaskListener<Any?> {}) }
        assertEquals(1, runs.size)
    }
}
