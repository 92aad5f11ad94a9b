// Stand-in for the Play billing client (no store behind it): every SKU query answers unpaid, billing unavailable (3) and no details.
package com.android.billingclient.api

class SkuDetailsParams(val skuType: String, val skus: List<String>)

fun interface SkuDetailsResponseListener { fun onSkuDetailsResponse(responseCode: Int, details: List<Any>) }

class BillingClient {
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = listener.onSkuDetailsResponse(3, emptyList())
}
