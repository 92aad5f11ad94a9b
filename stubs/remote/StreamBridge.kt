// Stand-in for Firestore's remote stream bridge: holds the listener attached to it.
package remote

import streams.Stream

class StreamBridge {
    var listener: Stream.Listener? = null

    fun attach(listener: Stream.Listener) { this.listener = listener }
}

class NetworkMonitor(val connectivityManager: android.net.ConnectivityManager) {
    class Callback : android.net.ConnectivityManager.NetworkCallback()
}
