// Stand-in for the outside ads library's AppLovin unit settings (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.config.providers

class ApplovinConfig(val sdkKey: String, val nativeAdUnitId: String, val mrecAdUnitId: String?)
