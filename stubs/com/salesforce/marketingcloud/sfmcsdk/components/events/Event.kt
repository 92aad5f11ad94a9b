// Stand-in for the Marketing Cloud SDK's event.
package com.salesforce.marketingcloud.sfmcsdk.components.events

class Event
