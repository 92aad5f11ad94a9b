// Stand-in for Crashlytics report sending, the analytics consent worker, and the Pigeon void reply (app.firebase.ResultReply).
package crashlytics

import analyticsplugin.AnalyticsPlugin
import java.io.File
import tasks.TaskSource

class ReportSender

class SessionReport(val sessionId: String, val reportFile: File)

/** Background work for a task source. Only kind 2 is built: sets the analytics consent. */
class BackgroundRunnable(
    val consent: Map<String, Boolean?>,
    val plugin: AnalyticsPlugin,
    val source: TaskSource<Any?>,
    val kind: Int
) : Runnable {
    override fun run() {
        plugin.consent = consent
        source.setResult(null)
    }
}

typealias ResultReply = app.firebase.ResultReply
