// Stand-in for the outside ads library's provider choices (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.ads

sealed class AdProvider

data object APPLOVIN_NATIVE : AdProvider()
data object APPLOVIN_MREC : AdProvider()
data object GAM_NATIVE : AdProvider()
data object GAM_MREC : AdProvider()
data object GAM_ADAPTIVE : AdProvider()
data object ADMOB_NATIVE : AdProvider()
data object ADMOB_MREC : AdProvider()
data object ADMOB_ADAPTIVE : AdProvider()
