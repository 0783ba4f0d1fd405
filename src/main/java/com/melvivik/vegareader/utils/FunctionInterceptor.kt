/*
 * Wraps a function from chain to response as an OkHttp Interceptor; each intercept call just runs
 * it.
 */
package com.melvivik.vegareader.utils

import okhttp3.Interceptor
import okhttp3.Response

class FunctionInterceptor(
    private val block: (Interceptor.Chain) -> Response
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = block(chain)
}
