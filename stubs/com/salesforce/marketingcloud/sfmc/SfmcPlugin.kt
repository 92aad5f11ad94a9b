// Stand-in for the Marketing Cloud Flutter plugin: hands the ready SDK to the waiting function.
package com.salesforce.marketingcloud.sfmc

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

object SfmcPlugin {
    fun B(function: Function1<Any?, Unit>, sdk: SFMCSdk) = function(sdk)
}
