/*
 * Holds the settings for one named preference store: a migration factory that takes a Context, a
 * task scope, a lock object, and a volatile slot for a cached store.
 */
package app.datastore.preferences

import android.content.Context
import coroutines.TaskScope
import handlers.CorruptionHandler
import migration.DataMigration
import prefs.PreferenceSet
import prefs.PreferenceStore

class PreferencesDataStoreHolder(
    val name: String,
    corruptionHandler: CorruptionHandler<PreferenceSet>?,
    val produceMigrations: (Context) -> List<DataMigration<PreferenceSet>>,
    val scope: TaskScope
) {
    val lock: Any = Any()

    /**
     * Volatile, so a store written here by one thread is seen by threads that read the field
     * without holding the lock.
     */
    @Volatile
    var cachedStore: PreferenceStore? = null
}
