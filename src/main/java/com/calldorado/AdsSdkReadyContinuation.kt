/*
 * Adapts the ready and failed callbacks into a coroutine Continuation: onReady resumes it with the
 * AvAds instance, and onFailed resumes it with null.
 */
package com.calldorado

import com.appvestor.adssdk.ads.manager.AvAds
import com.calldorado.Calldorado.OnInAppAdsSdkReady
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AdsSdkReadyContinuation(private val continuation: Continuation<AvAds?>) : OnInAppAdsSdkReady {

    override fun onReady(avAds: AvAds) {
        continuation.resume(avAds)
    }

    override fun onFailed() {
        continuation.resume(null)
    }

}
