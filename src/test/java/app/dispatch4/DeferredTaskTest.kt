/*
 * Runs DeferredTask for three kinds: kind 0 schedules an event through a backend registry, kind 1
 * runs a billing query guarded by CrashGuard, and kind 2 records a use-case update on a camera
 * controller. Each test checks the result through what callbacks, logger handlers, `ShadowLog` or
 * the target objects capture.
 */
package app.dispatch4

import app.backend.Backend
import app.backend.BackendRegistry
import app.billing.BillingQueries
import app.billing.BillingWrapper
import app.camera.UseCaseController
import app.channel.UseCaseConfig
import app.channel.UseCaseState
import app.crashguard.CrashGuard
import app.schedule.ScheduleCallback
import app.transport.EventPayload
import app.transport.EventRecord
import java.util.logging.Handler
import java.util.logging.LogRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DeferredTaskTest {
    @Test fun schedulesEvent() {
        // Only backend "b" is registered, so "x" later counts as unknown.
        val s = EventScheduler(BackendRegistry(mapOf("b" to Backend("b"))))
        val got = ArrayList<Any?>()
        // Logger messages go into `got` next to the callback values, so both kinds of output show
        // up in one list.
        EventScheduler.logger.addHandler(object : Handler() {
            override fun publish(r: LogRecord) { got += r.message }
            override fun flush() {}; override fun close() {}
        })
        // The callback records its argument and the store size at call time; `[null, 1]` shows the
        // event was stored before the callback got null.
        DeferredTask(s, EventRecord("b"), ScheduleCallback { got += it; got += s.stored.size }, EventPayload(1), 0).run()
        assertEquals(listOf(null, 1), got)
        assertEquals("b", s.stored[0].second.backend)
        DeferredTask(s, EventRecord("x"), ScheduleCallback { got += it!!.message }, EventPayload(1), 0).run()
        // The unknown backend yields the same message twice, once from the logger and once from
        // the callback's exception.
        assertEquals(List(2) { "Transport backend 'x' is not registered" }, got.drop(2))
    }

    @Test fun billingQuery() {
        var done = 0
        val t = DeferredTask(BillingWrapper(), Runnable { done++ }, BillingQueries.SkuType.INAPP, arrayListOf("sku"), 1)
        t.run()
        // After CrashGuard records a throwable for BillingWrapper, the second run does nothing, so
        // `done` stays 1.
        CrashGuard.handleThrowable(Exception(), BillingWrapper::class.java)
        t.run()
        assertEquals(1, done)
    }

    @Test fun useCaseUpdated() {
        val c = UseCaseController()
        val st = UseCaseState()
        // Kind 2 appends the state to `sessionStates` and logs "Use case u1 UPDATED" under the
        // "Camera" tag.
        DeferredTask(c, "u1", st, UseCaseConfig(), 2).run()
        assertEquals(listOf(st), c.sessionStates)
        assertEquals(listOf("Use case u1 UPDATED"), ShadowLog.getLogsForTag("Camera").map { it.msg })
    }
}
