// Stand-in for Play services' API client connection callbacks.
package connection

import results.ConnectionStatus

interface ApiClient {
    fun interface ProgressCallbacks {
        fun onProgress(status: ConnectionStatus)
    }
}
