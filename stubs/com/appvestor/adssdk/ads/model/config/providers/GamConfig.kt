// Stand-in for the outside ads library's Ad Manager unit settings (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.config.providers

class GamConfig(val nativeAdUnitId: String, val adaptiveAdUnitId: String, val mrecAdUnitId: String?)
