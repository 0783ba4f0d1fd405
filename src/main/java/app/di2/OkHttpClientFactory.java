/*
 * Builds an OkHttpClient with the module's createDefaultClient from an interceptor and an
 * HttpLoggingInterceptor, each taken from its own provider. Nothing is cached, so each get builds
 * a new client. checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements javax.inject.Provider<okhttp3.OkHttpClient> {
  private final ServiceModule module;

  private final javax.inject.Provider<okhttp3.Interceptor> clientConfigProvider;

  private final javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public OkHttpClientFactory(ServiceModule module, javax.inject.Provider<okhttp3.Interceptor> clientConfigProvider,
      javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  public static OkHttpClientFactory create(ServiceModule module,
      javax.inject.Provider<okhttp3.Interceptor> clientConfigProvider,
      javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new OkHttpClientFactory(module, clientConfigProvider, loggingInterceptorProvider);
  }

  public static okhttp3.OkHttpClient provideOkHttpClient(ServiceModule module,
      okhttp3.Interceptor clientConfig, HttpLoggingInterceptor loggingInterceptor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createDefaultClient(clientConfig, loggingInterceptor));
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // Both providers are queried on every call, the interceptor provider before the logging one,
    // so each new client gets whatever those providers return at that moment.
    return provideOkHttpClient(module, clientConfigProvider.get(), loggingInterceptorProvider.get());
  }
}
