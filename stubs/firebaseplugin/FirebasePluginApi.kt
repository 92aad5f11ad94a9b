// Stand-in for a Firebase Flutter plugin API: keeps the arguments it was given.
package firebaseplugin

class FirebasePluginApi {
    var arguments: Map<String, Any?>? = null
}
