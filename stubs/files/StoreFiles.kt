// Stand-in for DataStore's file helper (outside code): the named file in the app's files area.
package files

import android.content.Context
import java.io.File

object StoreFiles {
    fun fileFor(context: Context, name: String) = File(context.applicationContext.filesDir, name)
}

/** Stand-in for a file loader's callback: gets the loaded file. */
object FileLoader {
    fun interface Callback {
        fun onFile(file: File)
    }
}
