/*
 * These are aliases only, and TaskAwaiter resolves through TaskAwait to tasks.TaskWaiter.
 */
package app.tasks

typealias ResultCallback = tasks.TaskSource<Any?>
typealias TaskAwaiter = TaskAwait
