// Stand-in for the analytics connector's event receiver.
package analyticsconnector

fun interface AnalyticsReceiver {
    fun register()
}
