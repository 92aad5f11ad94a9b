// Stand-in for the marketing SDK's stored-value helper: the stand-in stores values unencrypted, so reading one gives it back.
package com.salesforce.marketingcloud.internal

object o_2 {
    @JvmStatic fun b(stored: String): String = stored
}
