package app.brisabex

import com.dratetia.brisabex.network.BrisaBexAuthListener
import java.util.concurrent.TimeUnit
import locale.LocaleProvider
import okhttp3.OkHttpClient

/**
 * Builds the OkHttp client of the tutor's streaming calls: the same auth, course and locale
 * headers as the Retrofit services, read from the listener on every request.
 */
object HttpClientFactory {

    fun createHttpClient(listener: BrisaBexAuthListener): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                for ((key, value) in listener.authToken) {
                    if (!value.isNullOrEmpty() && !value.equals("null", ignoreCase = true)) {
                        builder.addHeader(key, value)
                    }
                }
                if (listener.courseId.isNotEmpty()) {
                    builder.addHeader("x-berlin-course-id", listener.courseId)
                }
                builder.addHeader("x-berlin-locale", LocaleProvider.instance.localeTag())
                chain.proceed(builder.build())
            }
            .build()
}
