// Stand-in for the Firebase core plugin (appplugin.CorePlugin) and its initialize response message, under the names the channel code uses.
package firebase

typealias CorePlugin = appplugin.CorePlugin

class Messages {
    class InitializeResponse {
        var name: String? = null
        var options: Map<String, String?>? = null
        var dataCollectionEnabled: Boolean? = null
        var pluginConstants: Map<String, Any>? = null
    }
}
