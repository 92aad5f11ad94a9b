/*
 * A callback told of scheduling, with an exception that may be null.
 */
package app.schedule

fun interface ScheduleCallback { fun onScheduled(error: Exception?) }
