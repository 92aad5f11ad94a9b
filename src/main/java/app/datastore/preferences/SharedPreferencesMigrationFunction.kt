/*
 * Merges entries from a shared-preferences view into a copy of the current preference set, without
 * overwriting keys the set already has. The current key names are gathered first, the shared
 * entries are filtered and then typed by value, and the result is wrapped as a new mutable set.
 */
package app.datastore.preferences

import prefs.MutablePreferenceSet
import prefs.PreferenceKeys
import prefs.PreferenceSet
import sharedprefs.SharedPrefsView

class SharedPreferencesMigrationFunction(
    private val prefsView: SharedPrefsView,
    private val currentPreferences: PreferenceSet
) {
    suspend fun migrate(): MutablePreferenceSet {
        // Key names only, so a shared entry is skipped when any current key, whatever its type,
        // has the same name.
        val preferencesKeys = currentPreferences.asMap().keys.map { preferenceKey ->
            preferenceKey.name
        }.toSet()
        // A null keySet means every shared entry is considered. Set values are copied, and keys
        // already present are dropped. For example, with current "a" and shared "a" and "b", only
        // "b" is migrated.
        val sharedPreferencesEntries = prefsView.prefs.all.entries.filter { entry ->
            prefsView.keySet?.contains(entry.key) ?: true
        }.associate { (key, value) ->
            key to if (value is Set<*>) value.toSet() else value
        }.filterKeys { sharedPreferencesKey ->
            sharedPreferencesKey !in preferencesKeys
        }
        // Working copy built from the current map with the flag false. The returned set at the end
        // is rebuilt with the flag true.
        val updatedPreferences = MutablePreferenceSet(currentPreferences.asMap().toMutableMap(), false)
        // Values of any type other than the six listed fall through the when and are not copied.
        sharedPreferencesEntries.forEach { (key, value) ->
            when (value) {
                is Boolean -> {
                    updatedPreferences.set(
                        PreferenceSet.Key(key),
                        value
                    )
                }

                is Float -> {
                    updatedPreferences.set(
                        PreferenceSet.Key(key),
                        value
                    )
                }

                is Int -> {
                    updatedPreferences.set(
                        PreferenceSet.Key(key),
                        value
                    )
                }

                is Long -> {
                    updatedPreferences.set(
                        PreferenceSet.Key(key),
                        value
                    )
                }

                is String -> {
                    updatedPreferences.set(
                        PreferenceSet.Key(key),
                        value
                    )
                }

                is Set<*> -> {
                    updatedPreferences.set(
                        PreferenceKeys.stringSetKey(key),
                        value as Set<String>
                    )
                }
            }
        }
        return MutablePreferenceSet(updatedPreferences.asMap().toMutableMap(), true)
    }
}
