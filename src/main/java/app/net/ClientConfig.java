/*
 * Stores HTTP client settings fixed at construction (timeouts, default headers, proxy, socket and
 * TLS factories) and copies them onto OkHttp builders. newClientBuilder creates a builder and runs
 * applyConfig on it. buildHeaders turns the stored headers into an OkHttp Headers.Builder, after
 * an optional customizer pass on a copy. The static shutdownClient tears down a client built
 * elsewhere.
 */
package app.net;

import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

/**
 * Immutable holder for HTTP client configuration plus an optional header customizer.
 */
public final class ClientConfig {

    private final long connectTimeoutMillis;
    private final Map<String, String> headers;
    private final HeaderCustomizer headerCustomizer;
    private final Proxy proxy;
    private final Authenticator proxyAuthenticator;
    private final OkHttpClient client;
    private final SocketFactory socketFactory;
    private final long readTimeoutMillis;
    private final SSLSocketFactory sslSocketFactory;
    private final X509TrustManager trustManager;

    public ClientConfig(
            final long connectTimeoutMillis,
            final Map<String, String> headers,
            final HeaderCustomizer headerCustomizer,
            final Proxy proxy,
            final Authenticator proxyAuthenticator,
            final SocketFactory socketFactory,
            final long readTimeoutMillis,
            final SSLSocketFactory sslSocketFactory,
            final X509TrustManager trustManager
    ) {
        // Non-positive timeouts fall back to 10 seconds
        this.connectTimeoutMillis = (connectTimeoutMillis > 0)
                ? connectTimeoutMillis
                : 10_000L;
        // Copies the caller's map so later changes to it do not leak in; a null map becomes an
        // empty immutable map, so the header methods never see null.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : new HashMap<>(headers);
        this.headerCustomizer = headerCustomizer;
        this.proxy = proxy;
        this.proxyAuthenticator = proxyAuthenticator;
        // No constructor argument sets the client, so getClient returns null for every instance.
        this.client = null;
        this.socketFactory = socketFactory;

        this.readTimeoutMillis = (readTimeoutMillis > 0)
                ? readTimeoutMillis
                : 10_000L;
        this.sslSocketFactory = sslSocketFactory;
        this.trustManager = trustManager;
    }

    /**
     * Cancels queued and running calls, shuts the dispatcher's executor, evicts pooled
     * connections, then closes the cache; a null client throws NullPointerException.
     */
    public static void shutdownClient(final OkHttpClient client) {
        if (client.dispatcher() != null){
            client.dispatcher().cancelAll();
            if(client.dispatcher().executorService() != null)
                client.dispatcher().executorService().shutdown();
        }
        if(client.connectionPool() != null)
            client.connectionPool().evictAll();
        if(client.cache() != null) {
            // Any exception from closing the cache is swallowed so a cache failure does not escape
            // the method.
            try {
                client.cache().close();
            }catch (Exception e) {}
        }
    }

    public void applyConfig(final OkHttpClient.Builder builder) {
        // Each call installs a fresh pool that keeps up to 5 idle connections for 5 seconds, so
        // builders configured here never share connections.
        builder.connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS));
        // The constructor turns any non-positive timeout into 10000 ms, so this check and the next
        // always pass; e.g. passing 0 yields a 10 s connect timeout.
        if (connectTimeoutMillis > 0) {
            builder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
        }
        if (readTimeoutMillis > 0) {
            // The read timeout value also serves as the write timeout.
            builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
        }
        // OkHttp does not retry failed connections here, so connection errors reach the caller.
        builder.retryOnConnectionFailure(false);
        if (socketFactory != null) {
            builder.socketFactory(socketFactory);
        }

        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }

        if (proxy != null) {
            builder.proxy(proxy);
            // The authenticator is applied only when a proxy is set; without one it is ignored.
            if (proxyAuthenticator != null) {
                builder.proxyAuthenticator(proxyAuthenticator);
            }
        }
    }

    public Iterable<Map.Entry<String, String>> headerEntries() {
        return headers.entrySet();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Iterable<Map.Entry<String, String>> resolvedHeaderEntries() {
        if (headerCustomizer == null) {
            return headers.entrySet();
        }
        // The customizer mutates a per-call copy, so the stored headers stay unchanged and the
        // customizer runs again on every call.
        final Map<String, String> copy = new HashMap<>(headers);
        headerCustomizer.customize(copy);
        return copy.entrySet();
    }

    public Headers.Builder buildHeaders() {
        final Headers.Builder builder = new Headers.Builder();
        for (final Map.Entry<String, String> entry : resolvedHeaderEntries()) {
            // add rejects names or values with characters not allowed in HTTP headers by throwing
            // IllegalArgumentException.
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public OkHttpClient.Builder newClientBuilder() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        applyConfig(builder);
        return builder;
    }
}
