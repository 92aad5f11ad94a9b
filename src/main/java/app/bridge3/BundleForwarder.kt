package app.bridge3

import android.os.Bundle

class BundleForwarder(@JvmField val exit: Exit) {
    /** Keeps the bundles delivered to it, in order. */
    class Exit : ArrayList<Bundle?>() {
        fun deliver(bundle: Bundle?) { add(bundle) }
    }
}
