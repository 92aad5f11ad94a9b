// Stand-in for the Flutter host activity.
package host

import android.app.Activity

class PluginActivity : Activity()
