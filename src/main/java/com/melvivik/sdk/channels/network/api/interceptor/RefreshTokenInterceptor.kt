/*
 * Sends each request once and, on a 401 or 403 reply, waits for this interceptor's mutex and then
 * sends the same request a second time. Both constructor values are held but are not read by the
 * shown code.
 */
package com.melvivik.sdk.channels.network.api.interceptor

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.Response

class RefreshTokenInterceptor(
    private val authProvider: AuthProvider,
    private val authHeader: AuthHeader,
) : Interceptor {

    private val mutex: Mutex by lazy { Mutex() }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401 || response.code == 403) {
            // The first response is closed before the retry so its body and connection are
            // released.
            response.close()

            runBlocking {
                // Waits until the mutex is free, then releases it at once.
                mutex.withLock {
                }
            }
            // Only one retry is made, and its response is returned whatever its status code.
            return chain.proceed(chain.request())
        }
        return response
    }
}
