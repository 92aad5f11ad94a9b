/*
 * Forwards WebView boolean results to a reply and checks URLs for https, while wrapError delegates
 * to PigeonApi.
 */
package app.webview

import android.webkit.URLUtil
import android.webkit.ValueCallback
import app.camera.InstanceManager
import app.camera.PigeonApi
import app.firebase.ResultReply

object WebMessages {
    @JvmStatic fun wrapError(error: Throwable): MutableList<Any?> = PigeonApi.wrapError(error)
}

typealias WebReply = ResultReply

typealias CookieHandler = CookieApi.Handler

class ValueForwarder(val kind: Int, val target: Any) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean) {
        // Only kind 0 forwards, casting target to WebReply, and any other kind drops the value.
        when (kind) {
            0 -> (target as WebReply).success(value)
        }
    }
}

class UrlHandler(@JvmField val api: Api) {
    class Api(@JvmField val registrar: Registrar)
    class Registrar(@JvmField val urlChecker: UrlChecker)

    /** Whether a URL is an https one. */
    class UrlChecker {
        fun check(url: String?) = URLUtil.isHttpsUrl(url)
    }
}

class WebSettingsHandler(@JvmField val instances: InstanceManager)
