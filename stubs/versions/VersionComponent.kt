// Stand-in for Firebase's library-version component: an extractor and the entry it gives.
package versions

import android.content.Context

class VersionComponent {
    interface VersionExtractor {
        fun extract(context: Context): String
    }
}

data class VersionEntry(val name: String, val version: String)

interface VersionSources {
    fun interface Extractor : VersionComponent.VersionExtractor
}
