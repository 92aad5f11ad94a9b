// Stand-in for the settings manager's entry type.
package settings

class SettingsManager {
    class Entry
}
