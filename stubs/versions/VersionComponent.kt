// Stand-in for Firebase's library-version component.
package versions

import android.content.Context

class VersionComponent {
    interface VersionExtractor {
        fun extract(context: Context): String
    }
}
