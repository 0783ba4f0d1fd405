/*
 * Holds a single Retrofit instance built on one OkHttp configuration: a disk cache, 30-second
 * connect and read timeouts, a SessionCookieJar, and header-level logging. The constructor's
 * Retrofit decodes bodies through a composite of lenient Moshi and TikXml converters.
 * rebuildRetrofit swaps in a new instance that reads EnvironmentSettings.apiBaseUrl again and uses
 * only the Moshi converter. createService always reads the current instance, so only services
 * created after a rebuild use the new base URL and converter.
 */
package app.network3

import android.content.Context
import app.auth.util.SingleToArrayAdapter
import app.auth.util.SingletonHolder
import app.environment.EnvironmentSettings
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.converter.htmlescape.HtmlEscapeStringConverter
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient private constructor(context: Context) {

    private val moshi: Moshi = Moshi.Builder().add(SingleToArrayAdapter.getFactory()).add(KotlinJsonAdapterFactory()).build()
    private var retrofit: Retrofit
    /**
     * 10485760 bytes is 10 × 1024 × 1024, a 10 MiB response cache stored in the app's cacheDir.
     */
    private var httpClientBuilder: OkHttpClient.Builder = OkHttpClient().newBuilder().cache(Cache(context.cacheDir, 10485760))
              .connectTimeout(30L, TimeUnit.SECONDS)
              .cookieJar(SessionCookieJar())
              .readTimeout(30L, TimeUnit.SECONDS)
        .apply {
            val loggingInterceptor = HttpLoggingInterceptor()
            // HEADERS level logs request and response lines with their headers, but no bodies.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            // session cookies stay out of the log
            loggingInterceptor.redactHeader("Set-Cookie")
            // Both cookie headers are masked in the log output while the requests themselves are
            // unchanged.
            loggingInterceptor.redactHeader("Cookie")
            addInterceptor(loggingInterceptor)
        }

    init {
        retrofit =  Retrofit.Builder()
            .baseUrl(EnvironmentSettings.apiBaseUrl)
            .addCallAdapterFactory(ChatEventListener())
            .client(httpClientBuilder.build())
            .addConverterFactory(CompositeConverterFactory(
                MoshiConverterFactory.create(moshi).asLenient(),
                TikXmlConverterFactory.create(TikXml.Builder()
                    .exceptionOnUnreadXml(false)
                    .addTypeConverter(String::class.java, HtmlEscapeStringConverter())
                    .build())))
            .build()
    }



    /**
     * The returned service is bound to the instance that is current now; it keeps that instance
     * after rebuildRetrofit.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }

   fun rebuildRetrofit() {
        retrofit =  Retrofit.Builder()
            .baseUrl(EnvironmentSettings.apiBaseUrl)
            .addCallAdapterFactory(ChatEventListener())
            .client(httpClientBuilder.build())
            .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
            .build()
    }

    /**
     * Instances come from the companion, which hands the Context to the private constructor.
     */
    companion object : SingletonHolder<ApiClient, Context>(::ApiClient)

}
