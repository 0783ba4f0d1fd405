/*
 * Configures networking for the component. It holds the application context and builds a Retrofit
 * instance whose OkHttp client logs traffic and stamps headers on each request. The base URL comes
 * from AppConfig, and the session header is read per request from the AppSession singleton.
 */
package app.di;

import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;

import androidx.annotation.NonNull;

import app.content.view.CiteConstants;
import app.content.view.CiteLogger;
import app.config.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppModule {

    private Context context;
    private String apiKey;
    private String baseUrl;

    /**
     * AppSession.getInstance is used here, so the singleton exists before any request is made. The loaders' base is
     * the environment's services (AppConfig.applyEnvironment); no api key has a source in the app, so it goes empty.
     */
    public AppModule(Context context) {
        this.context = context;
        AppSession.getInstance().getListener();
        this.baseUrl = AppConfig.INSTANCE.getPlusBaseUrl();
        this.apiKey = "";
    }

    /**
     * Retrofit parses baseUrl when the builder's baseUrl method runs and throws
     * IllegalArgumentException if it is not a valid HTTP URL, so a bad AppConfig value fails here.
     */
    public Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @NonNull
    private OkHttpClient createHttpClient() {
        // BODY logs headers and full bodies only while CiteLogger is enabled; otherwise nothing is
        // logged.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
                .setLevel(CiteLogger.isEnabled() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        Interceptor authorizationInterceptor = this::intercept;

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so logging sees the request before the
        // authorization interceptor adds its headers. Connect and read timeouts are each 20
        // seconds.
        httpClientBuilder.connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addInterceptor(authorizationInterceptor);

        return httpClientBuilder.build();
    }

    /**
     * The token is fetched on every request, so a token that changes after initialize is picked up
     * without rebuilding the client; getAuthToken returns "" rather than null, which keeps
     * header() from rejecting a null value.
     */
    private Response intercept(Interceptor.Chain chain) throws IOException {
        String session = AppSession.getInstance().getAuthToken();
        return chain.proceed(chain.request().newBuilder()
                .header("x-apikey", apiKey)
                .header(CiteConstants.ssoSessionHeader, session)
                .build());
    }

    public Context getContext() {
        return context;
    }
}
