/*
 * Zero-argument function that resolves the store's backing file: it appends ".preferences_pb" to
 * the holder's name and asks StoreFiles for that file under the given context.
 */
package app.datastore.preferences

import android.content.Context
import files.StoreFiles
import kotlin.jvm.internal.Lambda

class PreferencesFileProvider(
    val context: Context,
    val holder: PreferencesDataStoreHolder
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        // For a holder named "settings" this gives "settings.preferences_pb".
        val fileName = "${holder.name}.preferences_pb"
        return StoreFiles.fileFor(context, fileName)
    }
}
