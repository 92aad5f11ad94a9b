// Stand-in for a task completion source: completes once with a result or an exception.
package tasks

class CompletionSource {
    var isComplete = false
        private set
    var result: Any? = null
        private set
    var exception: Exception? = null
        private set

    fun setResult(result: Any?) = complete { this.result = result }
    fun setException(e: Exception) = complete { exception = e }

    private fun complete(store: () -> Unit) {
        check(!isComplete) { "Task is already complete" }
        store()
        isComplete = true
    }
}
