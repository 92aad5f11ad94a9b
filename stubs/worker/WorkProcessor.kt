// Stand-in for a work processor: its executor, and the follow-up step it runs there.
package worker

import java.util.concurrent.Executor

class WorkProcessor(val executor: Executor, private val step: Runnable) { fun followUp() = step.run() }
