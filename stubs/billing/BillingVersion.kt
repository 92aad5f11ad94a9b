// Stand-in for the app-events SDK's billing library version logger (a billing service, not rebuilt): keeps what it logs.
package billing

class BillingHolder {
    class Config
}

class BillingVersion {
    val logged = ArrayList<Pair<BillingHolder.Config, String>>()

    fun logVersion(config: BillingHolder.Config, packageName: String) { logged.add(config to packageName) }

    companion object {
        @JvmField val instance = BillingVersion()
    }
}
