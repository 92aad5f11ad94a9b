// Stand-in for the futures library's completed-future view: a future whose result is already set.
package deferred

interface DoneFuture {
    val result: Result

    interface Result {
        val value: Any?
    }
}

fun interface ResultSource {
    fun deliver(result: SourceResult)
}

class SourceResult
