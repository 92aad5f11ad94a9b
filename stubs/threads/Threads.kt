// Stand-in for the camera library's thread checks.
package threads

import android.os.Looper

object Threads {
    @JvmStatic fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}
