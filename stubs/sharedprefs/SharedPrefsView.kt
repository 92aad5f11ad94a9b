// Stand-in for DataStore's SharedPreferences view (outside code): the prefs and the keys to migrate.
package sharedprefs

import android.content.SharedPreferences

class SharedPrefsView(val prefs: SharedPreferences, val keySet: Set<String>?)
