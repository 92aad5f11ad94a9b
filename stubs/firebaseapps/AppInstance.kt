// Stand-in for a named Firebase app instance.
package firebaseapps

/**
 * Apps are kept by name in one shared map; a second release() throws.
 */
class AppInstance(val name: String) {
    var dataCollectionEnabled: Boolean? = null
    fun setEnabled(enabled: Boolean?) { dataCollectionEnabled = enabled }
    var options: Map<String, String?> = emptyMap()

    fun checkNotDeleted() = check(apps[name] === this) { "FirebaseApp $name was deleted" }

    fun isDataCollectionEnabled() = dataCollectionEnabled != false

    fun release() {
        check(apps.remove(name) === this) { "FirebaseApp $name was deleted" }
    }

    companion object {
        val apps = HashMap<String, AppInstance>()
        @JvmStatic fun forName(name: String) = getInstance(name)
        @JvmStatic fun getInstance(name: String) = apps[name] ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
    }
}
