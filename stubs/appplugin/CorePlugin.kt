// Stand-in for the Firebase core plugin: its registry of plugins.
package appplugin

object CorePlugin {
    val registry = HashMap<String, Any>()
}
