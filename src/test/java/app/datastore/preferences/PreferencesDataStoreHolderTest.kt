package app.datastore.preferences

import coroutines.TaskScope
import migration.DataMigration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PreferenceSet
import prefs.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class PreferencesDataStoreHolderTest {
    @Test fun keepsArgumentsAndPublishesStoreAcrossThreads() {
        val migrations = listOf(object : DataMigration<PreferenceSet> {})
        val holder = PreferencesDataStoreHolder("settings", null, { migrations }, TaskScope())
        assertEquals("settings", holder.name)
        assertSame(migrations, holder.produceMigrations(RuntimeEnvironment.getApplication()))
        assertNull(holder.cachedStore)
        assertNotSame(holder.lock, PreferencesDataStoreHolder("x", null, { migrations }, TaskScope()).lock)
        val store = PreferenceStore()
        Thread { holder.cachedStore = store }.apply { start(); join() }
        assertSame(store, holder.cachedStore)
    }
}
