// Stand-in for the futures library's completed-future view: a future whose result is already set.; the components' lazy handler (its source is components.Provider).
package deferred

interface DoneFuture {
    val result: Result

    interface Result {
        val value: Any?
    }
}

typealias ComponentSource = components.Provider

interface LazyComponent {
    fun interface Handler {
        fun handle(source: ComponentSource)
    }
}

fun interface ResultSource {
    fun deliver(result: SourceResult)
}

class SourceResult
