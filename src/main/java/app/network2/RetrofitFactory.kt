/*
 * Creates Retrofit service implementations from one instance kept by SingletonHolder, so only the
 * first Context passed is used. Each createService call builds its own OkHttp client sharing one
 * 10 MiB cache in the app cache directory, with 30-second connect and read timeouts, body-level
 * logging and a header-adding interceptor. Bodies go through Gson, and calls are wrapped into
 * Result2 by ExecutorCallAdapterFactory.
 */
package app.network2

import android.content.Context
import okhttp3.Request
import okhttp3.Cache
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit

class RetrofitFactory private constructor(private val context: Context) {

    companion object : SingletonHolder<RetrofitFactory, Context>(::RetrofitFactory)

    class AuthInterceptor(
        private val listener: TokenProvider,
        val isBearer: Boolean
    ) :
        Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest: Request = chain.request()

            val headers = listener.token

            originalRequest.newBuilder().apply {
                // Each value that is non-empty and not "null" in any letter case is added; in
                // bearer mode every such value becomes an Authorization: Bearer header whatever
                // its key, so several entries give several Authorization headers.
                headers.keys.forEach { key ->
                    headers[key]?.let {
                        if (it.isNotEmpty() && !it.equals("null", true)) {
                            if (isBearer) {
                                addHeader("Authorization", "Bearer $it")
                            } else {
                                addHeader(key, it)
                            }
                        }
                    }
                }
                method(originalRequest.method, originalRequest.body)
            }.let {
                return chain.proceed(it.build())
            }
        }
    }

    fun <S> createService(
        serviceClass: Class<S>, baseUrl: String, listener: TokenProvider,
        isBearer: Boolean
    ): S =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(ExecutorCallAdapterFactory())
            .client(createHttpClient(listener, isBearer))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)

    private fun createHttpClient(listener: TokenProvider, isBearer: Boolean): OkHttpClient {

        val cacheDir = context.cacheDir!!

        // The logging interceptor is added first, so it logs each request before AuthInterceptor
        // adds its headers.
        return OkHttpClient().newBuilder()
            .cache(cache)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply {
                level = okhttp3.logging.HttpLoggingInterceptor.Level.BODY
            }).addInterceptor(AuthInterceptor(listener, isBearer)).build()
    }

    /**
     * Initialized at construction despite its position, so it exists before any createHttpClient
     * call.
     */
    private val cache = Cache(context.cacheDir, (10 * 1024 * 1024).toLong())

    private val okHttpBuilder = OkHttpClient().newBuilder()
        .cache(cache)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply {
            level = okhttp3.logging.HttpLoggingInterceptor.Level.BODY
        })

    private val moshi = Moshi.Builder().add(SingleToArrayAdapter.factory).build()
}
