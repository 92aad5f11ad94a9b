// Stand-in for DataStore's preferences types (outside code): a key map, its mutable form, a store.
package prefs

abstract class PreferenceSet {
    abstract fun asMap(): Map<Key<*>, Any>

    data class Key<T>(val name: String)
}

class MutablePreferenceSet(private val map: MutableMap<PreferenceSet.Key<*>, Any>, val frozen: Boolean) : PreferenceSet() {
    override fun asMap(): Map<Key<*>, Any> = map.toMap()

    fun <T> set(key: Key<T>, value: T) {
        check(!frozen) { "Preferences are frozen." }
        map[key] = value as Any
    }
}

object PreferenceKeys {
    fun stringSetKey(name: String) = PreferenceSet.Key<Set<String>>(name)
}

class PreferenceStore
