/*
 * Wraps a result whose optional states tell whether GPS and the network are usable.
 */
package app.locationsettings

class SettingsResponse(@JvmField val result: Result) {
    class Result(@JvmField val states: States?)
    class States(val gpsUsable: Boolean, val networkUsable: Boolean)
}
