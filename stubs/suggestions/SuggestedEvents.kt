// Stand-in for the app-events SDK's suggested events (an analytics service, not rebuilt): keeps the events it logs.
package suggestions

object SuggestedEvents {
    @JvmField val suggestedViews = HashSet<String>()

    object Logger {
        @JvmField val logged = ArrayList<List<Any>>()

        @JvmStatic fun logEvent(event: String, buttonText: String, dense: FloatArray) { logged.add(listOf(event, buttonText, dense)) }
    }
}
