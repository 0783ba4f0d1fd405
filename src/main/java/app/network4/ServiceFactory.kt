package app.network4

import android.content.Context
import androidx.lifecycle.g0_2
import com.google.gson.GsonBuilder
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.utils.AuthInterceptor
import com.dratetia.aqua.utils.BearerAuthInterceptor
import com.dratetia.aqua.utils.LazyValue
import java.util.concurrent.TimeUnit
import okhttp3.Cache as c_2
import okhttp3.Response as d0_2
import okhttp3.Interceptor as w_2
import okhttp3.OkHttpClient as z_2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.squareup.moshi.Moshi as q_2

/**
 * The constructor is private; instances come from the companion.
 */
class ServiceFactory private constructor(private val context: Context) {
    private val config = q_2.a_2().b()
    private val gson = GsonBuilder().create()

    private val baseClient = z_2()

    // 10 MiB disk cache
    private var authClientBuilder = baseClient.z()
        .cache(c_2(context.cacheDir, 10485760L))
        .f(30L, TimeUnit.SECONDS)
        .U(30L, TimeUnit.SECONDS)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { b(b50.a_2.a_3.NONE) })
        .a(BearerAuthInterceptor(context))
        .c(TokenAuthenticator(context))

    private var plainClientBuilder = baseClient.z()
        .cache(c_2(context.cacheDir, 10485760L))
        .f(30L, TimeUnit.SECONDS)
        .U(30L, TimeUnit.SECONDS)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { b(b50.a_2.a_3.NONE) })
        .addInterceptor(AuthInterceptor(context))
        .c(TokenAuthenticator(context))

    /**
     * No cache, and 5 and 10 minute values in place of the 30 second ones. progressService and
     * refreshService build their clients from this one.
     */
    private var refreshClient = baseClient.z()
        .e(null)
        .connectTimeout(5, TimeUnit.MINUTES)
        .readTimeout(10, TimeUnit.MINUTES)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { b(b50.a_2.a_3.NONE) })
        .d()

    /**
     * Unlike the other clients, this one gets no auth interceptor and no authenticator.
     */
    private var studyClientBuilder = baseClient.z()
        .cache(c_2(context.cacheDir, 10485760L))
        .f(30L, TimeUnit.SECONDS)
        .U(30L, TimeUnit.SECONDS)
        .addInterceptor(okhttp3.logging.HttpLoggingInterceptor().apply { b(b50.a_2.a_3.NONE) })

    private val authRetrofit = Retrofit.Builder()
        .baseUrl(AppConfig.etextBookShelfUrl)
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(authClientBuilder.d())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    private val plainRetrofit = Retrofit.Builder()
        .baseUrl(AppConfig.etextBookShelfUrl)
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(plainClientBuilder.d())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * No converter factory is added, so services on this Retrofit can only return types that
     * Retrofit converts without one.
     */
    private val etextRetrofit = Retrofit.Builder()
        .baseUrl("https://reader.example")
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(refreshClient)
        .build()

    private val studyRetrofit = Retrofit.Builder()
        .baseUrl("https://api.courses.example/")
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(studyClientBuilder.d())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * 1 is the reader host, 2 is bearer auth (the default), 3 is the courses host, 4 uses
     * AuthInterceptor. Any other value falls back to the bearer auth Retrofit.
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
     * Builds a new client and Retrofit on every call, with a CdnTokenAuthenticator bound to this
     * bookId and a ProgressInterceptor reporting under id.
     */
    fun <S> progressService(serviceClass: Class<S>, update: g0_2<Progress>, id: String, bookId: String): S {
        val updatedClient = refreshClient.z()
        updatedClient.c(CdnTokenAuthenticator(context, bookId))
        updatedClient.R().clear()
        updatedClient.b(ProgressInterceptor(update, id))
        val pClient = updatedClient.d()
        val progressRetrofit = etextRetrofit.newBuilder().client(pClient).build()
        return progressRetrofit.create(serviceClass)
    }

    /**
     * Same base as progressService, but with no ProgressInterceptor and with both boolean options
     * set to true.
     */
    fun <S> refreshService(serviceClass: Class<S>, bookId: String): S {
        val updatedClient = refreshClient.z()
        updatedClient.c(CdnTokenAuthenticator(context, bookId))
        updatedClient.k(true)
        updatedClient.l(true)
        val pClient = updatedClient.d()
        val etextRetrofit = etextRetrofit.newBuilder().client(pClient).build()
        return etextRetrofit.create(serviceClass)
    }

    fun <S> authService(serviceClass: Class<S>, bookId: String): S {
        val updatedClient = authClientBuilder
        updatedClient.c(CdnTokenAuthenticator(context, bookId))
        updatedClient.k(true)
        updatedClient.l(true)
        updatedClient.R().clear()
        val pClient = updatedClient.d()
        val cRetrofit = authRetrofit.newBuilder().client(pClient).build()
        return cRetrofit.create(serviceClass)
    }

    /**
     * Only successful responses get their body wrapped in ProgressResponseBody. Other responses
     * pass through unchanged, apart from 403.
     */
    class ProgressInterceptor(private val update: g0_2<Progress>, private val id: String) : w_2 {
        override fun intercept(chain: w_2.Chain): d0_2 {
            val user = chain.a(chain.request())
            // report 403 as 401 so the authenticator gets a chance to refresh the token
            if (user.m() == 403) return user.K().g(401).c()
            return if (user.isSuccessful) user.K().b(ProgressResponseBody(user.a(), id, update)).c() else user
        }
    }

    companion object : LazyValue<ServiceFactory, Context>(::ServiceFactory)
}
