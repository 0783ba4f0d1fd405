/*
 * Adds auth and app-identity headers to each outgoing OkHttp request, reading values from
 * SyncConfig and DataManager. Of the SyncConfig headers, only X-Authorization is read and checked.
 * If that map exists but the value is missing, empty or the text "null", the request is never sent
 * and the result of ApiProvider.buildUnauthorizedResponse is returned instead. When the map itself
 * is null, the request proceeds without X-Authorization. Its function type matches the constructor
 * parameter of DelegatingInterceptor and FunctionInterceptor.
 */
package com.melvivik.vegareader.utils

import android.text.TextUtils
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.SyncConfig
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object AuthHeaderInterceptor : (Interceptor.Chain) -> Response {
    override fun invoke(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        var isHeaderValid = true
        val tempSyncHeader = SyncConfig.headers
        val headerSet: MutableSet<String?>? = tempSyncHeader?.keys
        if (tempSyncHeader != null) {
            val value = tempSyncHeader["X-Authorization"]
            // The literal string "null", in any case, is treated the same as an absent token.
            if (value.isNullOrEmpty() || value.equals("null", ignoreCase = true)) {
                isHeaderValid = false
            } else {
                builder.addHeader("X-Authorization", value)
            }
        }
        // userId is sent only when the entitlement is non-empty; an empty one adds nothing.
        val entitlement: String = SyncConfig.getEntitlement(DataManager.entitlementSource)
        if (!TextUtils.isEmpty(entitlement)) {
            builder.addHeader("userId", entitlement)
        }
        builder.addHeader("X-AppBrand", DataManager.appBrand)
        builder.addHeader("X-AppPlatform", "Android")
        builder.addHeader("X-TenantKey", DataManager.tenantKey)

        // The app id and version go only to the PI endpoint, and only when non-empty; header()
        // replaces any earlier value, while addHeader() appends.
        if (DataManager.serverEndPoint == SyncConfig.ServerEndpoint.PI) {
            if (DataManager.appId.isNotEmpty()) {
                builder.header("X-AppId", DataManager.appId)
            }
            if (DataManager.appVersion.isNotEmpty()) {
                builder.header("X-AppVersion", DataManager.appVersion)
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
