package app.auth;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks each request as the named client's: a User-Agent that starts with the agent prefix and a
 * correlation-id of the id prefix and a fresh UUID; the headers of getOverride(), when there are
 * any, replace the request's headers of the same names.
 */
public abstract class PrefixedHeaderInterceptor implements Interceptor {
    private final String agentPrefix;
    private final String correlationPrefix;

    public PrefixedHeaderInterceptor(String agentPrefix, String correlationPrefix) {
        this.agentPrefix = agentPrefix;
        this.correlationPrefix = correlationPrefix;
    }

    public abstract Headers getOverride();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", agentPrefix + "Android")
                .header("correlation-id", correlationPrefix + UUID.randomUUID());
        Headers override = getOverride();
        if (override != null) {
            for (String name : override.names()) {
                builder.header(name, override.get(name));
            }
        }
        return chain.proceed(builder.build());
    }
}
