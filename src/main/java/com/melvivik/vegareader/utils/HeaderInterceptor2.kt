/*
 * Copies every SyncConfig header onto the request. If any value is null, empty or "null", the
 * request is not sent and ApiProvider's unauthorized response is returned instead.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.sync.SyncConfig
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object HeaderInterceptor2 : (Interceptor.Chain) -> Response {
    override fun invoke(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        var isHeaderValid = true
        val tempSyncHeader = SyncConfig.headers
        val headerSet: MutableSet<String?>? = tempSyncHeader?.keys
        // A null map skips the loop and the request proceeds unchanged. Example:
        // {"A":"x","B":"null"} adds A, marks B invalid, and so no request is sent.
        headerSet?.forEach {
            val value = tempSyncHeader[it]
            if (value == null || value.isEmpty() || value.equals("null", ignoreCase = true)) {
                isHeaderValid = false
            } else {
                builder.addHeader(it!!, value)
            }
        }
        builder.method(request.method, request.body)
        return if (isHeaderValid) {
            chain.proceed(builder.build())
        } else {
            ApiProvider.buildUnauthorizedResponse(chain)
        }
    }
}
