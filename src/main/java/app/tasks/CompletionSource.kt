package app.tasks

import tasks.TaskSource

class CompletionSource<T> : TaskSource<T>()

typealias FailureListener = tasks.FailureListener
