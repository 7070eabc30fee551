// Stand-in for the outside ads library's back-fill delay settings (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.config

class BackFillDelayConfig(val backFillDelay: Int, val initialBackFillDelay: Int)
