// Stand-in for Crashlytics' deferred analytics proxy.
package crashlyticsanalytics

import analyticsconnector.AnalyticsReceiver

class AnalyticsDeferredProxy {
    var receiver: AnalyticsReceiver? = null
}
