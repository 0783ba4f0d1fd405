/*
 * Builds and caches Retrofit services, each tied to a base URL read from AppConfig and to one of
 * three OkHttp client variants that differ only in how they add headers. Each getter returns its
 * cached service or builds it on first use. It returns null while the URL is empty or, for all but
 * getTranslationApi, while setContext has not been called. All clients share one disk cache, and
 * their interceptors read SyncConfig.headerData on every request. When a required value is empty
 * or the text "null", buildUnauthorizedResponse answers the request locally instead of sending it.
 */
package com.melvivik.vegareader.utils

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.melvivik.vegareader.api.AnnotationSyncApi
import com.melvivik.vegareader.api.ChannelCheckApi
import com.melvivik.vegareader.api.GlossaryApi
import com.melvivik.vegareader.api.SearchApi
import com.melvivik.vegareader.api.TranslationApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.worker.LannoZaApi
import com.melvivik.vegareader.sync.SyncConfig
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

object ApiProvider {
    /**
     * Lazily built services are reused once set, and only setContext clears any of them.
     */
    private var searchApi: SearchApi? = null
    private var annotationSyncApi: AnnotationSyncApi? = null
    private var glossaryApi: GlossaryApi? = null
    private var lannoZaApi: LannoZaApi? = null
    private var lannoZaApiAlt: LannoZaApi? = null
    private var translationApi: TranslationApi? = null
    private var channelCheckApi: ChannelCheckApi? = null
    /**
     * Set by setContext; the getters that read it build nothing and return null until then.
     */
    private var appContext: Context? = null
    private var httpCache: Cache? = null

    /**
     * Synchronized on the object so concurrent first calls create one Cache; every client uses
     * this single 10 MiB (10,485,760 bytes) store under context.cacheDir.
     */
    @Synchronized
    private fun sharedCache(context: Context): Cache =
            httpCache ?: Cache(context.cacheDir, 10L * 1024L * 1024L).also { httpCache = it }

    /**
     * Instantiate and configure a new retrofit instance for the given base url.
     *
     * @param baseUrl with which to initialize retrofit.
     * @return a newly instantiated retrofit service with specified base url.
     */
    private fun createRetrofit(baseUrl: String, httpClient: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()

    /**
     * Creates a configured an ok http client with 10mb of cache, and 5 minute timeouts.
     *
     * @param context used to look for cache dir.
     * @return a configured ok http client.
     */
    private fun createAuthClient(context: Context): OkHttpClient = OkHttpClient.Builder().apply {
        cache(sharedCache(context))
        connectTimeout(5, TimeUnit.MINUTES)
        readTimeout(5, TimeUnit.MINUTES)
        // Adds only an Authorization header built from the X-Authorization value; getLannoZaApiAlt
        // is the one user of this client.
        addInterceptor(BearerTokenInterceptor())
        addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
    }.build()

    /**
     * Creates a configured ok http client with 10mb of cache, and 5 minute timeouts.
     *
     * @param context used to look for cache dir.
     * @return a configured ok http client.
     */
    private fun createBasicClient(context: Context): OkHttpClient = OkHttpClient.Builder().apply {
        cache(sharedCache(context))
        connectTimeout(5, TimeUnit.MINUTES)
        readTimeout(5, TimeUnit.MINUTES)
        // Copies every headerData entry under its own name; used by getLannoZaApi and
        // getGlossaryApi.
        addInterceptor(SessionHeaderInterceptor())
        addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
    }.build()

    /**
     * Creates a configured ok http client with 10mb of cache, and 5 minute timeouts.
     *
     * @param context used to look for cache dir.
     * @return a configured ok http client.
     */
    private fun createApiClient(context: Context, isAnnotationApiEndpoint: Boolean = false, isSearchApi: Boolean = false): OkHttpClient = OkHttpClient.Builder().apply {
        cache(sharedCache(context))
        connectTimeout(5, TimeUnit.MINUTES)
        readTimeout(5, TimeUnit.MINUTES)
        // Only this client variant keeps cookies, through WebViewCookieJar.
        cookieJar(WebViewCookieJar())
        // The flag turns on the annotation-only headers; getAnnotationSyncApi is the only caller
        // that passes true.
        addInterceptor(TenantHeaderInterceptor(isAnnotationApiEndpoint))
        addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
    }.build()

    fun getSearchApi(): SearchApi? {
        searchApi?.let {
            return it
        }
        val baseUrl = AppConfig.licenseKey
        // Returns without caching anything, so a later call tries again once AppConfig.licenseKey
        // has a value.
        if (TextUtils.isEmpty(baseUrl)) return null
        appContext?.let {
            searchApi = createRetrofit(baseUrl = baseUrl!!, httpClient = createApiClient(context = it, isSearchApi = true)).create(SearchApi::class.java)
        }
        return searchApi
    }
    fun getAnnotationSyncApi(): AnnotationSyncApi? {
        annotationSyncApi?.let {
            return it
        }
        val baseUrl = AppConfig.sessionId
        if (TextUtils.isEmpty(baseUrl)) return null
        appContext?.let {
            annotationSyncApi = createRetrofit(baseUrl = baseUrl!!, httpClient = createApiClient(context = it, isAnnotationApiEndpoint = true )).create(AnnotationSyncApi::class.java)
        }
        return annotationSyncApi
    }

    fun getChannelCheckApi(): ChannelCheckApi? {
        channelCheckApi?.let {
            return it
        }
        // Falls back to a fixed URL when AppConfig.authToken is unset, so this getter returns null
        // only when appContext is missing.
        var baseUrl= AppConfig.authToken
        if (baseUrl.isNullOrEmpty()) {
            baseUrl = "https://static.studychannel.example"
        }
        if (TextUtils.isEmpty(baseUrl)) return null
        appContext?.let {
            channelCheckApi = createRetrofit(baseUrl = baseUrl!!, httpClient = createApiClient(context = it )).create(ChannelCheckApi::class.java)
        }
        return channelCheckApi
    }
    /**
     * Creates and provides an instance of the study guide api.
     *
     * @return the [LannoZaApi] instance, or null if it can't be created.
     */
    fun getLannoZaApi(): LannoZaApi? {
        lannoZaApi?.let {
            return it
        }
        val baseUrl = AppConfig.deviceId
        if (TextUtils.isEmpty(baseUrl)) return null
        appContext?.let {
            // Each getter builds its own OkHttpClient, but all of them write to the shared cache.
            lannoZaApi = createRetrofit(baseUrl = baseUrl!!, httpClient = createBasicClient(context = it)).create(LannoZaApi::class.java)
        }
        return lannoZaApi
    }

    fun getLannoZaApiAlt(): LannoZaApi? {
        lannoZaApiAlt?.let {
            return it
        }
        val baseUrl = AppConfig.accountId
        if (TextUtils.isEmpty(baseUrl)) return null
        appContext?.let {
            lannoZaApiAlt = createRetrofit(baseUrl = baseUrl!!, httpClient = createAuthClient(context = it)).create(LannoZaApi::class.java)
        }
        return lannoZaApiAlt
    }


    fun getGlossaryApi(): GlossaryApi? {
        glossaryApi?.let {
            return it
        }
        val baseUrl = AppConfig.courseId
        if (TextUtils.isEmpty(baseUrl)) return null
        appContext?.let {
            glossaryApi = createRetrofit(baseUrl = baseUrl!!, httpClient = createBasicClient(context = it)).create(GlossaryApi::class.java)
        }
        return glossaryApi
    }

    /**
     * Gets an instance of [TranslationApi]
     */
    fun getTranslationApi(application: Application): TranslationApi? {
        // Uses the passed application instead of appContext, so it works before setContext; after
        // the first build, later arguments are ignored.
        if (translationApi == null) {
            var baseUrl = AppConfig.syncUrl
            if (baseUrl.isNullOrEmpty()) {
                baseUrl = "https://translation-api.dev.example"
            }
            if (!TextUtils.isEmpty(baseUrl)) {
                translationApi = createRetrofit(baseUrl!!, createApiClient(application)).create(TranslationApi::class.java)
            }
        }
        return translationApi
    }

    /**
     * Sets the application's context.
     */
    fun setContext(context: Context) {
        // Only the search and annotation services are dropped here. They reread their base URLs
        // and use the new context on next use, while the other services keep their earlier
        // clients.
        appContext = context
        searchApi = null
        annotationSyncApi = null
    }

    class BearerTokenInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var isValid = true
            val original = chain.request()
            val h = SyncConfig.headerData
            val builder: Request.Builder = original.newBuilder()
            // When headerData is null, no header is added and the request is sent unchanged.
            val keys = h?.keys
            keys?.forEach {
                // Only the X-Authorization entry is used and other keys are skipped. For example,
                // the value abc becomes Authorization: Bearer abc, while an empty value or "null"
                // in any letter case stops the request.
                when (it) {
                    "X-Authorization" -> {
                        val token = h?.get(it)
                        if (token.isNullOrEmpty() || token.equals("null", ignoreCase = true))
                            isValid = false
                        else
                            builder.addHeader("Authorization", "Bearer $token")
                    }
                }
            }
            builder.method(original.method, original.body)
            val request = builder.build()

            // In the invalid case, chain.proceed is never called, so nothing reaches the network.
            return if (isValid)
                chain.proceed(request)
            else
                ApiProvider.buildUnauthorizedResponse(chain)
        }
    }


    class SessionHeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var isValid = true
            val original = chain.request()
            val h = SyncConfig.headerData
            val builder: Request.Builder = original.newBuilder()
            val keys = h?.keys
            // One empty or "null" value among the entries fails the whole request, even though the
            // other entries were added.
            keys?.forEach {
                val token = h?.get(it)
                if (token.isNullOrEmpty() || token.equals("null", ignoreCase = true))
                    isValid = false
                else
                    builder.addHeader(it, token)
            }
            builder.method(original.method, original.body)
            val request = builder.build()

            return if (isValid)
                chain.proceed(request)
            else
                ApiProvider.buildUnauthorizedResponse(chain)
        }
    }

    class TenantHeaderInterceptor(private val isAnnotationApiEndpoint: Boolean) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var isValid = true
            // Get the request from the chain.
            var request = chain.request()
            val h = SyncConfig.headerData
            val requestBuilder: Request.Builder = request.newBuilder()
            val keys = h?.keys
            keys?.forEach {
                val token = h?.get(it)
                if (token.isNullOrEmpty() || token.equals("null", ignoreCase = true))
                    isValid = false
                else
                    requestBuilder.addHeader(it, token)
            }
            // Both checks use the same flag and select headers by server endpoint: OTHERS gets an
            // apikey, and PI gets userId, APP_ID and APP_VERSION when each is non-empty.
            if (isAnnotationApiEndpoint){
                if (DataManager.serverEndPoint ==  SyncConfig.ServerEndpoint.OTHERS){
                    // header() replaces any apikey copied from headerData, where addHeader would
                    // append a second value.
                    requestBuilder.header("apikey", AppConfig.userId!!)
                }
            }
            if (isAnnotationApiEndpoint) {
                if (DataManager.serverEndPoint ==  SyncConfig.ServerEndpoint.PI){
                    val userIdEntitlement = "userId"
                    val uId = SyncConfig.getUserIdFromEntitlement(DataManager.entitlementSource)
                    if (uId.isNotEmpty()) {
                        requestBuilder.addHeader(userIdEntitlement, uId)
                    }
                    if (DataManager.appId.isNotEmpty()) requestBuilder.header("APP_ID", DataManager.appId)
                    if (DataManager.appVersion.isNotEmpty()) requestBuilder.header("APP_VERSION", DataManager.appVersion)
                }
            }

            // Set on every request through this client with header(), so these values override
            // same-named entries copied from headerData.
            requestBuilder.header("X-TenantId", DataManager.tenantId)
            requestBuilder.header("X-TenantKey", DataManager.tenantKey)
            requestBuilder.method(request.method, request.body)
            request = requestBuilder.build()

            return if (isValid) {
                chain.proceed(request)
            } else {
                ApiProvider.buildUnauthorizedResponse(chain)
            }
        }
    }

    /**
     * All three interceptors use this to report the error through SyncConfig.reportError and
     * return a response built without any network call. Code 1001 lies outside 200–299, so
     * Retrofit treats it as an error response, and callers get the message as the error body.
     */
    fun buildUnauthorizedResponse(chain: Interceptor.Chain): Response {
        val code = 1001
        val message = "Missing Authentication Token"
        SyncConfig.reportError(code, message)
        return Response.Builder()
                .code(code)
                .body(ResponseBody.create(null, message))
                .protocol(Protocol.HTTP_2)
                .message(message)
                .request(chain.request())
                .build()
    }
}
