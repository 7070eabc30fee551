// Stand-in for the outside ads library's failed-load report (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.logs.adfailed

class AdFailedLoadLog(
    val provider: String,
    val format: String,
    val adUnit: String?,
    val data: Any?
)
