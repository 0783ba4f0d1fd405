/*
 * Builds the app's Retrofit services over OkHttp clients derived from one base client, so they
 * share its connection pool and dispatcher. The four Retrofits are built eagerly and differ in
 * base URL, authentication and cache. The auth and plain clients each add a different auth
 * interceptor plus TokenAuthenticator. The refresh client has no cache and minute-long timeouts,
 * and the study client has no auth. service picks one Retrofit by an integer, while
 * progressService, refreshService and authService build a new client on each call with a
 * CdnTokenAuthenticator for the given book id.
 */
package app.network4

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.utils.AuthInterceptor
import com.dratetia.aqua.utils.BearerAuthInterceptor
import com.dratetia.aqua.utils.LazyValue
import app.config.AppConfig
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.squareup.moshi.Moshi

class ServiceFactory private constructor(private val context: Context) {
    private val config = Moshi.Builder().build()
    private val gson = GsonBuilder().create()

    private val baseClient = OkHttpClient()

    /**
     * Shared by the auth, plain and study clients; the refresh client opts out.
     */
    private val diskCache = Cache(context.cacheDir, 10485760L)

    // 10 MiB disk cache
    private var authClientBuilder = baseClient.newBuilder()
        .cache(diskCache)
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { level = okhttp3.logging.HttpLoggingInterceptor.Level.NONE })
        .addInterceptor(BearerAuthInterceptor(context))
        .authenticator(TokenAuthenticator(context))

    /**
     * Same as the auth client except AuthInterceptor replaces BearerAuthInterceptor.
     */
    private var plainClientBuilder = baseClient.newBuilder()
        .cache(diskCache)
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { level = okhttp3.logging.HttpLoggingInterceptor.Level.NONE })
        .addInterceptor(AuthInterceptor(context))
        .authenticator(TokenAuthenticator(context))

    /**
     * Built once and used as the starting point for the etext, progress and refresh clients, which
     * inherit its long timeouts and missing cache.
     */
    private var refreshClient = baseClient.newBuilder()
        .cache(null)
        .connectTimeout(5, TimeUnit.MINUTES)
        .readTimeout(10, TimeUnit.MINUTES)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { level = okhttp3.logging.HttpLoggingInterceptor.Level.NONE })
        .build()

    /**
     * Carries no auth interceptor or authenticator, so study requests are sent without credentials
     * added here.
     */
    private var studyClientBuilder = baseClient.newBuilder()
        .cache(diskCache)
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { level = okhttp3.logging.HttpLoggingInterceptor.Level.NONE })

    private val authRetrofit = Retrofit.Builder()
        .baseUrl(AppConfig.etextBookShelfUrl)
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(authClientBuilder.build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    private val plainRetrofit = Retrofit.Builder()
        .baseUrl(AppConfig.etextBookShelfUrl)
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(plainClientBuilder.build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Has no converter factory, so its services can only use body types Retrofit handles itself,
     * such as ResponseBody.
     */
    private val etextRetrofit = Retrofit.Builder()
        .baseUrl("https://reader.example")
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(refreshClient)
        .build()

    private val studyRetrofit = Retrofit.Builder()
        .baseUrl("https://api.courses.example/")
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(studyClientBuilder.build())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Type 2 is the default; any value other than 1 to 4, e.g. 0 or 7, falls through to
     * defaultService, which is again the auth Retrofit.
     */
    fun <S> service(serviceClass: Class<S>, type: Int = 2) = when (type) {
        1 -> etextRetrofit.create(serviceClass)
        2 -> authRetrofit.create(serviceClass)
        3 -> studyRetrofit.create(serviceClass)
        4 -> plainRetrofit.create(serviceClass)
        else -> defaultService(serviceClass)
    }

    private fun <S> defaultService(serviceClass: Class<S>): S {
        return authRetrofit.create(serviceClass)
    }

    /**
     * Builds a new client and Retrofit on every call, so each download gets its own progress
     * reporter keyed by id.
     */
    fun <S> progressService(serviceClass: Class<S>, update: MutableLiveData<Progress>, id: String, bookId: String): S {
        val updatedClient = refreshClient.newBuilder()
        updatedClient.authenticator(CdnTokenAuthenticator(context, bookId))
        // Clearing the application interceptors drops the logging interceptor copied from
        // refreshClient; the progress interceptor goes in the separate network list, so it is not
        // affected.
        updatedClient.interceptors().clear()
        updatedClient.addNetworkInterceptor(ProgressInterceptor(update, id))
        val pClient = updatedClient.build()
        // newBuilder keeps etextRetrofit's base URL and call adapter and swaps only the client.
        val progressRetrofit = etextRetrofit.newBuilder().client(pClient).build()
        return progressRetrofit.create(serviceClass)
    }

    /**
     * Unlike progressService, this keeps the logging interceptor and adds no progress reporting.
     */
    fun <S> refreshService(serviceClass: Class<S>, bookId: String): S {
        val updatedClient = refreshClient.newBuilder()
        updatedClient.authenticator(CdnTokenAuthenticator(context, bookId))
        updatedClient.followRedirects(true)
        updatedClient.followSslRedirects(true)
        val pClient = updatedClient.build()
        val etextRetrofit = etextRetrofit.newBuilder().client(pClient).build()
        return etextRetrofit.create(serviceClass)
    }

    /**
     * Starts from the auth client's settings, then clears its interceptors, which removes
     * BearerAuthInterceptor and logging; TokenAuthenticator is replaced by CdnTokenAuthenticator.
     */
    fun <S> authService(serviceClass: Class<S>, bookId: String): S {
        val updatedClient = authClientBuilder.build().newBuilder()
        updatedClient.authenticator(CdnTokenAuthenticator(context, bookId))
        updatedClient.followRedirects(true)
        updatedClient.followSslRedirects(true)
        updatedClient.interceptors().clear()
        val pClient = updatedClient.build()
        val cRetrofit = authRetrofit.newBuilder().client(pClient).build()
        return cRetrofit.create(serviceClass)
    }

    /**
     * Runs as a network interceptor, so it sees every response that comes from the network.
     */
    class ProgressInterceptor(private val update: MutableLiveData<Progress>, private val id: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val user = chain.proceed(chain.request())
            // report 403 as 401 so the authenticator gets a chance to refresh the token
            if (user.code == 403) return user.newBuilder().code(401).build()
            // Only 2xx responses get the progress-reporting body; other responses pass through
            // unchanged.
            return if (user.isSuccessful) user.newBuilder().body(ProgressResponseBody(user.body!!, id, update)).build() else user
        }
    }

    /**
     * The constructor is private, so instances come only through this LazyValue companion built
     * from a Context.
     */
    companion object : LazyValue<ServiceFactory, Context>(::ServiceFactory)
}
