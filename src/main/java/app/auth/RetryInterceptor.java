package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the request; when retry is on, a call that fails with an I/O error is sent once more.
 * With retry off the first failure is the answer.
 */
public class RetryInterceptor implements Interceptor {
    private final boolean retry;

    public RetryInterceptor(boolean retry) {
        this.retry = retry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            if (!retry) {
                throw e;
            }
            return chain.proceed(chain.request());
        }
    }
}
