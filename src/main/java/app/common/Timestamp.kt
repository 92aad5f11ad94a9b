/*
 * Wraps a date as a timestamp, and names the app instance as the settings store.
 */
package app.common

import java.util.Date

class Timestamp(val date: Date)

typealias SettingsStore = firebaseapps.AppInstance
