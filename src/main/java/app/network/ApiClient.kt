/*
 * Builds Retrofit service proxies whose HTTP client attaches token headers taken from a
 * StudyHostFragment.Listener. ApiClient is one shared instance, reached through the companion's
 * getInstance(context). For each service, createService pairs a fresh OkHttpClient from
 * createClient with ResultCallAdapterFactory and a Gson converter. All clients share one disk
 * response cache in the context's cache directory and log full request and response bodies.
 */
package app.network

import android.content.Context
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import study.StudyHostFragment
import com.squareup.moshi.Moshi

class ApiClient private constructor(private val context: Context) {

    private val moshi: Moshi =
        Moshi.Builder().add(SingleToArrayAdapter.factory).build()

    /**
     * The first getInstance call fixes the Context, and with it the cache directory; Contexts
     * passed on later calls are ignored.
     */
    companion object : SingletonHolder<ApiClient, Context>(::ApiClient)

    private val cache = Cache(context.cacheDir, 10 * 1024 * 1024)

    private var clientBuilder = OkHttpClient().newBuilder().cache(cache)
        .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })

    private fun createClient(listener: StudyHostFragment.Listener, isBearer: Boolean): OkHttpClient {
        // Each call builds a separate client sharing the one 10 * 1024 * 1024 = 10,485,760 byte cache, with
        // 30 second timeouts, bound to this listener and isBearer.
        return OkHttpClient().newBuilder().cache(cache)
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
            .addInterceptor(
                Interceptor
                { chain ->

                    val request: Request = chain.request()
                    // Adds the listener's token headers, as a bearer Authorization header when isBearer is set
                    val tokenMap = listener.getToken()
                    val req = request.newBuilder()
                    // getToken runs on every request, so a changed token applies to the next call
                    // without rebuilding the service.
                    for (k2 in tokenMap.keys) {
                        val v = tokenMap.get(k2)
                        // Entries whose value is null, empty or the text "null" in any letter case
                        // add no header.
                        if (!v.isNullOrEmpty() && !v.equals("null", true)) {
                            if (isBearer) {
                                // addHeader appends rather than replaces, so with isBearer each
                                // remaining entry adds its own Authorization header; {"token" to
                                // "abc"} gives "Authorization: Bearer abc", or "token: abc"
                                // without isBearer.
                                req.addHeader("Authorization", "Bearer ${v}")
                            } else req.addHeader(k2, v)
                        }
                    }

                    val newRequest: Request = req.method(request.method, request.body).build()
                    return@Interceptor chain.proceed(newRequest)
                }
            )
            .build()

    }

    /**
     * Each call builds a new Retrofit and client. Every method of serviceClass must return
     * Call<ApiResult<X>>, and X is parsed from the JSON body by Gson.
     */
    fun <S> createService(
        serviceClass: Class<S>,
        baseUrl: String,
        listener: StudyHostFragment.Listener,
        isBearer: Boolean
    ): S =
        Retrofit.Builder().baseUrl(baseUrl)
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(createClient(listener, isBearer)).addConverterFactory(GsonConverterFactory.create())
            .build().create(serviceClass)
}
