// Stand-in for the plugins' merged runnables: provider delivery (CameraX), app work (Firebase), and the social SDK's ANR report handler.
package C4

/** Kind 2: sends the done provider future's value, or its error, through [result]. */
class j_2(val hostApi: P6.d0_2, val future: b4.d_2<*>, val result: P6.J_2, val kind: Int) :
    Runnable by futureutils.FutureCallbacks.CallbackListener(future, camera.ProviderCallback(result))

/** Kind 3: completes [source] with the plugin's work on the named app. */
class g_2(val plugin: Q6.u_2, val argument: String?, val source: t3.h_2<Any?>, val kind: Int) : Runnable {
    override fun run() {
        try {
            source.setResult(plugin.a(argument))
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}

class p_2(kind: Int) : h2.k_2.a_2 {
    override fun m(enabled: Boolean) {
        on = on || enabled
    }

    companion object {
        @JvmField var on = false
    }
}
