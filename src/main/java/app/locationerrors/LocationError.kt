/*
 * An enum of location errors, each carrying its own description text.
 */
package app.locationerrors

enum class LocationError(private val text: String) {
    locationServicesDisabled("The location services of the device are disabled.");

    fun description() = text
}
