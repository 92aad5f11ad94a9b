/*
 * Checks that DefaultConfig builds its config once and then returns the cached one. The config
 * copies the shared Defaults entries into a separate map with equal contents, and leaves surfaces
 * and callbacks empty with template -1.
 */
package app.channel

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigProviderTest {
    @Test fun buildsOneConfigFromDefaults() {
        Defaults.get().entries["k"] = 1
        val provider = ConfigProvider.DefaultConfig()
        val config = provider.getConfig()
        assertTrue(config === provider.config && config === provider.getConfig())
        assertTrue(config.tags.entries !== Defaults.get().entries && config.tags.entries == Defaults.get().entries)
        assertEquals(listOf(emptyList<Any>(), emptyList<Any>(), -1), listOf(config.surfaces, config.callbacks, config.template))
    }
}
