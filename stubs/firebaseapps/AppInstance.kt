// Stand-in for a named Firebase app instance.
package firebaseapps

class AppInstance(val name: String) {
    var dataCollectionEnabled: Boolean? = null

    fun release() {
        check(apps.remove(name) === this) { "FirebaseApp $name was deleted" }
    }

    companion object {
        val apps = HashMap<String, AppInstance>()
        @JvmStatic fun getInstance(name: String) = apps[name] ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
    }
}
