/*
 * A single-method callback for a possibly null Bundle, usable as a lambda.
 */
package app.state

import android.os.Bundle

fun interface BundleListener {
    fun onBundle(bundle: Bundle?)
}
