// Stand-in for the outside ads library's ad-click report (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.logs.adclicked

class AdClickedLog
