package com.dratetia.brisabex.network

import android.content.Context
import java.util.concurrent.TimeUnit
import locale.LocaleProvider
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ServiceBuilder private constructor(private val context: Context) {
    // One cache shared by every client built here, so these clients open the cache directory once
    private val cache: Cache by lazy { Cache(context.cacheDir, 10L * 1024 * 1024) }
    /**
     * Each call builds a separate client. The listener is read on every request, so token or
     * course changes apply without rebuilding.
     */
    private fun getHttpClient(listener: BrisaBexAuthListener): OkHttpClient {
        val httpBuilder = OkHttpClient().newBuilder()

        // Allocate a pool of 10Mb for caching
        httpBuilder.cache(cache)

        // Set the default connection and read timeouts
        httpBuilder.connectTimeout(30, TimeUnit.SECONDS)
        httpBuilder.readTimeout(30, TimeUnit.SECONDS)

        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY level logs full request and response bodies. Added before the header interceptor,
        // so the logged request lacks the headers added below.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        httpBuilder.addInterceptor(loggingInterceptor)

        // Adds the auth, course and locale headers to every request
        httpBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val headers = listener.authToken
                val courseId: String = listener.courseId

                val builder: Request.Builder = original.newBuilder()
                for (key in headers.keys) {
                    val value = headers[key]
                    // Skips null, empty and the literal text "null", which would otherwise be sent
                    // as a header value.
                    if (!value.isNullOrEmpty() && !value.equals("null", ignoreCase = true)) {
                        // addHeader appends, so a same-named header already on the request is kept
                        // alongside this one.
                        builder.addHeader(key, value)
                    }
                }
                // An empty course id sends no course header at all.
                if (courseId.isNotEmpty()) {
                    builder.addHeader("x-berlin-course-id", courseId)
                }
                builder.addHeader("x-berlin-locale", LocaleProvider.instance.localeTag())

                builder.method(original.method, original.body)

                val request: Request = builder.build()

                return chain.proceed(request)
            }
        })

        return httpBuilder.build()
    }

    // This returns a retrofit based service client for the specified class
    fun <S> createService(
        serviceClass: Class<S>,
        baseUrl: String,
        listener: BrisaBexAuthListener
    ): S {
        // ServiceHandler accepts only Call<Result<T>>, so every method in serviceClass must be
        // declared that way. Retrofit rejects a baseUrl whose path does not end in "/".
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(ServiceHandler())
            .client(getHttpClient(listener))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(serviceClass)
    }

    // Single instance of the ServiceBuilder, created lazily from a Context
    companion object :
        Singleton<ServiceBuilder, Context>(::ServiceBuilder)
}
