package app.network2

import android.content.Context
import m40.b0_2
import m40.c_2
import m40.d0_2
import m40.w_2
import m40.z_2
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sy.q_2
import java.util.concurrent.TimeUnit

class RetrofitFactory private constructor(private val context: Context) {

    /**
     * One instance per process; only the Context given on the first get is kept.
     */
    companion object : SingletonHolder<RetrofitFactory, Context>(::RetrofitFactory)

    class AuthInterceptor(
        private val listener: TokenProvider,
        val isBearer: Boolean
    ) :
        w_2 {
        /**
         * The map is re-read from the provider for each request, so token changes apply without
         * rebuilding the client.
         */
        override fun intercept(chain: w_2.a_2): d0_2 {
            val originalRequest: b0_2 = chain.request()

            val headers = listener.token

            originalRequest.i().apply {
                headers.keys.forEach { key ->
                    headers[key]?.let {
                        // The "null" comparison ignores case, so "NULL" and "Null" are skipped
                        // too.
                        if (it.isNotEmpty() && !it.equals("null", true)) {
                            // In bearer mode the map key is not used; every value is sent as
                            // "Bearer <value>" under Authorization.
                            if (isBearer) {
                                a("Authorization", "Bearer $it")
                            } else {
                                a(key, it)
                            }
                        }
                    }
                }
                g(originalRequest.h(), originalRequest.a())
            }.let {
                return chain.a(it.b())
            }
        }
    }

    /**
     * Builds a new Retrofit and client on each call. Service methods must return Call<Result2<X>>,
     * since ExecutorCallAdapterFactory rejects any other shape.
     */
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

    private fun createHttpClient(listener: TokenProvider, isBearer: Boolean): z_2 {

        // The size passed with the cache directory is 10 * 1024 * 1024 = 10,485,760.
        val cacheDir = context.cacheDir!!

        return z_2().z()
            .e(c_2(cacheDir, (10 * 1024 * 1024).toLong()))
            .f(30, TimeUnit.SECONDS)
            .U(30, TimeUnit.SECONDS)
            .a(b50.a_2().apply {
                b(b50.a_2.a_3.BODY)
            }).a(AuthInterceptor(listener, isBearer)).d()
    }

    private val okHttpBuilder = z_2().z()
        .e(c_2(context.cacheDir, (10 * 1024 * 1024).toLong()))
        .f(30, TimeUnit.SECONDS)
        .U(30, TimeUnit.SECONDS)
        .a(b50.a_2().apply {
            b(b50.a_2.a_3.BODY)
        })

    private val moshi = q_2.a_2().a(SingleToArrayAdapter.factory).b()
}
