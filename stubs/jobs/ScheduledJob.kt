// Stand-in for a scheduled job.
package jobs

fun interface ScheduledJob {
    fun execute()
}
