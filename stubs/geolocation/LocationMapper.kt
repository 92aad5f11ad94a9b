// Stand-in for the geolocation plugin's location mapping and update listener.
package geolocation

import android.location.Location

fun interface LocationUpdateListener {
    fun onLocationChanged(location: Location)
}

object LocationMapper {
    fun toMap(location: Location): Map<String, Any> =
        mapOf("latitude" to location.latitude, "longitude" to location.longitude)
}
