package app.tasks

/** Blocks until a task completes; its failure is thrown as an ExecutionException (tasks.TaskWaiter does it). */
typealias TaskAwait = tasks.TaskWaiter
