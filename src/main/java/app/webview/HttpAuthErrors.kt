/*
 * Holds WebView objects by Long id (auth handlers, permission requests and cookie managers) plus
 * single-method Cancel and Proceed actions.
 */
package app.webview

import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.PermissionRequest
import app.camera.PigeonApi

object HttpAuthErrors {
    @JvmStatic fun wrapError(error: Throwable) = PigeonApi.wrapError(error)

    class Cancel {
        fun interface Action {
            fun run()
        }
    }

    class Proceed {
        fun interface Action {
            fun run()
        }
    }
}

class HttpAuthApi(@JvmField val handles: Map<Long, HttpAuthHandler>)
class PermissionApi(@JvmField val requests: Map<Long, PermissionRequest>)

class CookieApi(@JvmField val handler: Handler) {
    // The cookie managers known by id.
    class Handler : HashMap<Long, CookieManager>() {
        /**
         * Replaces any manager already stored under that id.
         */
        fun setCookie(id: Long, manager: CookieManager) {
            put(id, manager)
        }

        /**
         * The !! makes a null or unknown id throw NullPointerException instead of returning null.
         */
        fun cookieManagerFor(id: Long?) = get(id)!!
    }
}
