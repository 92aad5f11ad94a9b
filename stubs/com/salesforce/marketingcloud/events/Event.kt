// Stand-in for the Marketing Cloud SDK's event (service stand-in): a ready SDK takes the event.
package com.salesforce.marketingcloud.events

import com.salesforce.marketingcloud.MarketingCloudSdk

class Event {
    companion object {
        @JvmStatic fun a(event: Event, sdk: MarketingCloudSdk) { sdk.events.add(event) }
    }
}
