// Stand-in for the social SDK's device helper.
package device

import android.os.Build

object DeviceInfo {
    fun isEmulator() = Build.FINGERPRINT.startsWith("generic")
}
