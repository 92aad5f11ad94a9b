// Stand-in for a host of the main-thread message handler.
package messages

import android.os.Handler
import android.os.Looper

class HandlerHost {
    class MainHandler : Handler(Looper.getMainLooper())
}
