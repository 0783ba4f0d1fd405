package app.network

import android.content.Context
import b50.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import m40.Cache
import m40.Interceptor
import m40.OkHttpClient
import m40.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import study.StudyHostFragment
import sy.q_2

class ApiClient private constructor(private val context: Context) {

    private val moshi: q_2 =
        q_2.a_2().a(SingleToArrayAdapter.factory).b()

    companion object : SingletonHolder<ApiClient, Context>(::ApiClient)

    private var clientBuilder = OkHttpClient().z().e(Cache(context.cacheDir, 10 * 1024 * 1024))
        .f(30, TimeUnit.SECONDS).U(30, TimeUnit.SECONDS)
        .a(HttpLoggingInterceptor().apply { b(HttpLoggingInterceptor.Level.BODY) })

    private fun createClient(listener: StudyHostFragment.Listener, isBearer: Boolean): OkHttpClient {
        // Each call builds a separate client with a 10 * 1024 * 1024 = 10,485,760 byte cache and
        // 30 second timeouts, bound to this listener and isBearer.
        return OkHttpClient().z().e(Cache(context.cacheDir, 10 * 1024 * 1024))
            .f(30, TimeUnit.SECONDS).U(30, TimeUnit.SECONDS)
            .a(HttpLoggingInterceptor().apply { b(HttpLoggingInterceptor.Level.BODY) })
            .a(
                Interceptor
                { chain ->

                    val request: Request = chain.request()
                    // Adds the listener's token headers, as a bearer Authorization header when isBearer is set
                    val tokenMap = listener.getToken()
                    val req = request.i()
                    // Tokens are read on every request, so a changed token takes effect without
                    // rebuilding the client.
                    for (k2 in tokenMap.keys) {
                        val v = tokenMap.get(k2)
                        // Skips null, empty and the literal "null" in any letter case.
                        if (!v.isNullOrEmpty() && !v.equals("null", true)) {
                            // In bearer mode the map key is ignored and every usable value goes
                            // under Authorization.
                            if (isBearer) {
                                req.a("Authorization", "Bearer ${v}")
                            } else req.a(k2, v)
                        }
                    }

                    val newRequest: Request = req.g(request.h(), request.a()).b()
                    return@Interceptor chain.a(newRequest)
                }
            )
            .d()

    }

    /**
     * Each service gets its own Retrofit and client, and response bodies are parsed with Gson.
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
