// Stand-in for the app-events SDK's suggested events (an analytics service, not rebuilt): keeps the events it logs.
package suggestions

object SuggestedEvents {
    object Logger {
        @JvmField val logged = ArrayList<List<Any>>()

        @JvmStatic fun logEvent(event: String, buttonText: String, dense: FloatArray) { logged.add(listOf(event, buttonText, dense)) }
    }
}
