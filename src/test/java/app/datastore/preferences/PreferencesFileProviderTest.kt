/*
 * PreferencesFileProvider turns the holder's name into "<name>.preferences_pb" inside the app's
 * files directory. For "settings", that gives filesDir/settings.preferences_pb.
 */
package app.datastore.preferences

import coroutines.TaskScope
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesFileProviderTest {
    @Test fun namesStoreFileInFilesArea() {
        val app = RuntimeEnvironment.getApplication()
        val holder = PreferencesDataStoreHolder("settings", null, { emptyList() }, TaskScope())
        assertEquals(File(app.filesDir, "settings.preferences_pb"), PreferencesFileProvider(app, holder).invoke())
    }
}
