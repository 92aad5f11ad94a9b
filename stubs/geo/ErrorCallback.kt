// Stand-in for the geolocation plugin's error callback.
package geo

import positions.PositionErrors

fun interface ErrorCallback {
    fun onError(error: PositionErrors)
}
