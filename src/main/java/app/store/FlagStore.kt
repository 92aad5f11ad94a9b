/*
 * A map of boolean flags by key, where setting a key again overwrites it.
 */
package app.store

class FlagStore {
    val flags = HashMap<String, Boolean>()
    fun setFlag(key: String, value: Boolean) { flags[key] = value }
}
