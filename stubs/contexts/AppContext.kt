// Stand-in for the app-wide context holder.
package contexts

import android.content.Context

object AppContext {
    lateinit var context: Context
}
