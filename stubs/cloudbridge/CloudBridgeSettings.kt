// Stand-in for the app-events SDK's cloud-bridge settings.
package cloudbridge

object CloudBridgeSettings {
    const val TAG = "CloudBridgeSettings"
}

/** Takes the settings response; the stand-in graph request never answers. */
class SettingsCallback
