// Stand-in for the app-events SDK's parameter filter state.
package appevents

import java.util.Collections

enum class ParamFilter {
    INSTANCE;

    companion object {
        @JvmStatic var enabled = false

        // Java-typed like the SDK's field: it takes a null and is read without a check.
        @JvmStatic var keys = Collections.emptySet<String>()
    }
}
