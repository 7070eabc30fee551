// Stand-in for the outside ads library's loading order choice (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.ads

sealed class AdLoadingMode

data object Sequential : AdLoadingMode()
data object Parallel : AdLoadingMode()
