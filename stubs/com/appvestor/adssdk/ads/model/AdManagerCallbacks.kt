// Stand-in for the outside ads library's callback interface (that library is not served by any registry).
package com.appvestor.adssdk.ads.model

import com.appvestor.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.appvestor.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.appvestor.adssdk.ads.model.logs.adshown.AdRevenuePaidLog

interface AdManagerCallbacks {
    fun onAdRevenuePaid(data: AdRevenuePaidLog?)
    fun onAdFailedToLoad(data: AdFailedLoadLog)
    fun onAdLoadStarted(provider: String, format: String)
    fun onAdClicked(adClickedLog: AdClickedLog?)
}
