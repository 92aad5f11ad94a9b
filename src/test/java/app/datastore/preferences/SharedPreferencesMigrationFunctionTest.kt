/*
 * Tests SharedPreferencesMigrationFunction, which copies SharedPreferences entries into the
 * current preference set only where the key is missing, and returns the set frozen. The view's key
 * set limits which keys are copied, and null means all keys.
 */
package app.datastore.preferences

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.MutablePreferenceSet
import prefs.PreferenceSet.Key
import sharedprefs.SharedPrefsView

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesMigrationFunctionTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("p", 0).apply {
        edit().putInt("a", 1).putStringSet("s", setOf("x")).putString("kept", "new").putLong("l", 2).apply()
    }
    private val current = MutablePreferenceSet(mutableMapOf(Key<String>("kept") to "old"), true)

    private fun migrate(keys: Set<String>?): MutablePreferenceSet {
        var out: Result<MutablePreferenceSet>? = null
        // startCoroutine runs the suspend migration on the calling thread and stores its Result.
        // out!! relies on the migration finishing without suspending.
        suspend { SharedPreferencesMigrationFunction(SharedPrefsView(prefs, keys), current).migrate() }
            .startCoroutine(Continuation(EmptyCoroutineContext) { out = it })
        return out!!.getOrThrow()
    }

    @Test fun copiesMissingEntries() {
        val result = migrate(null)
        // "kept" keeps its current "old" value, the string set stays a set, and the long keeps its
        // type as 2L.
        assertEquals(mapOf(Key<Any>("a") to 1, Key<Any>("s") to setOf("x"), Key<Any>("kept") to "old", Key<Any>("l") to 2L), result.asMap())
        assertTrue(result.frozen)
    }

    @Test fun copiesOnlyListedKeys() {
        // Only "a" is copied, and "kept" was already present.
        assertEquals(setOf("kept", "a"), migrate(setOf("a")).asMap().keys.map { it.name }.toSet())
    }
}
