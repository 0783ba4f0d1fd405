package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** The plain call of the SDK's logged clients: the request goes out as it was built. */
public class HttpCallInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
