/*
 * A running flag, volatile so that writes are visible across threads.
 */
package app.runner

class RunnerState(@Volatile var running: Boolean)
