/*
 * Adapts a function from chain to response into an OkHttp Interceptor by forwarding each intercept
 * call to it.
 */
package com.melvivik.vegareader.utils

import okhttp3.Interceptor
import okhttp3.Response

class DelegatingInterceptor(
    private val block: (Interceptor.Chain) -> Response
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = block(chain)
}
