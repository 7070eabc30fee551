/*
 * Builds the OkHttp client: in debug mode it adds a LoggingInterceptor that writes through a
 * NetworkLogWriter for this context, and otherwise it returns a default client.
 */
package com.calldorado.util.workmanagers

import android.content.Context
import okhttp3.OkHttpClient
import unnamed.LoggingInterceptor
import unnamed.NetworkLogWriter

object OkHttpClientFactory {

    fun create(context: Context, isDebug: Boolean): OkHttpClient {
        return if (isDebug) {
            val writer = NetworkLogWriter(context)
            OkHttpClient.Builder()
                .addInterceptor(LoggingInterceptor(writer)) // Debug only
                .build()
        } else {
            OkHttpClient()
        }
    }
}
