// Stand-in for the Firebase core plugin: its registry of plugins and their conversion to messages.
package appplugin

object CorePlugin {
    val registry = HashMap<String, Any>()

    /** The app's options as the message's map. */
    @JvmStatic fun convertOptions(options: Map<String, String?>) = HashMap(options)
}
