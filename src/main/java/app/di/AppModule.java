package app.di;

import android.content.Context;

import androidx.annotation.NonNull;

import app.content.view.CiteConstants;
import app.content.view.CiteLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import m40.d0_2;
import m40.w_2;
import m40.z_2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppModule {

    private Context context;
    private String apiKey;
    private String baseUrl;

    /**
     * AppSession.getInstance is used here, so the singleton exists before any request is made.
     */
    public AppModule(Context context) {
        this.context = context;
        AppSession.getInstance().getListener();
    }

    public Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @NonNull
    private z_2 createHttpClient() {
        // The logging level is BODY when CiteLogger is enabled and NONE otherwise.
        b50.a_2 logging = new b50.a_2()
                .d(CiteLogger.isEnabled() ? b50.a_2.a_3.BODY : b50.a_2.a_3.NONE);

        w_2 authorizationInterceptor = this::intercept;

        z_2.a_2 httpClientBuilder = new z_2.a_2();
        // Sets two 20-second limits, then the logging and authorization interceptors, in that
        // order.
        httpClientBuilder.f(20L, TimeUnit.SECONDS)
                .U(20L, TimeUnit.SECONDS)
                .a(logging)
                .a(authorizationInterceptor);

        return httpClientBuilder.d();
    }

    /**
     * The token is read again for every request, so a token from a later reinitialize applies
     * without rebuilding the client. If no token is present, the header is sent empty.
     */
    private d0_2 intercept(w_2.a_2 chain) throws IOException {
        String session = AppSession.getInstance().getAuthToken();
        return chain.a(chain.request().i()
                .e("x-apikey", apiKey)
                .e(CiteConstants.ssoSessionHeader, session)
                .b());
    }

    public Context getContext() {
        return context;
    }
}
