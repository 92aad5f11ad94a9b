// Stand-in for a task result handler: values go to the result sink, failures' errors to the failure sink.
package taskflow

import com.google.android.gms.tasks.Task
import util.ValueConsumer

class TaskResultHandler(val resultSink: ValueConsumer<Any?>, private val failureSink: ValueConsumer<Exception?>) {
    fun handleFailure(task: Task<Any?>) = failureSink.accept(task.h())
}
