// Stand-in for the Firebase core plugin: its registry of plugins, the options apps were initialized with and their conversion to messages.
package appplugin

object CorePlugin {
    val registry = HashMap<String, Any>()
    @JvmField val customOptions = HashMap<String, Map<String, String?>>()

    /** The app's options as the message's map. */
    @JvmStatic fun convertOptions(options: Map<String, String?>) = HashMap(options)
}
