package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** The default call of the SDK's clients: JSON is asked for, the request is otherwise as built. */
public class DefaultInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
