// Stand-in for the geolocation plugin's error codes.
package positions

enum class PositionErrors { errorWhileAcquiringPosition }
