/*
 * Creates a Volley request queue with a 20 MB disk cache in the app cache directory and a
 * HurlStack network wrapped in LoggingNetwork, whose flag comes from the debug config's
 * getQwcbEnabled.
 */
package com.calldorado.util.workmanagers

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.calldorado.CalldoradoApplication
import unnamed.LoggingNetwork
import unnamed.NetworkLogWriter

object RequestQueueFactory {

    fun create(context: Context): RequestQueue {
        val cacheSize = 20 * 1024 * 1024 // 20MB
        val diskCache = DiskBasedCache(context.cacheDir, cacheSize)
        val network = BasicNetwork(HurlStack())
        val writer = NetworkLogWriter(context)
        val loggedNetwork = LoggingNetwork(
            network, writer,
            CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getQwcbEnabled(),
            25 * 60 * 1000
        )

        // start() launches the queue's dispatchers, so callers can add requests at once.
        return RequestQueue(diskCache, loggedNetwork).apply {
            start()
        }
    }
}
