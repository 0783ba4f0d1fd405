package app.di2;

/**
 * Each get() first resolves the client config, then the logging interceptor, and only then builds
 * the client with createHttpClient. A new client comes back per call unless the providers share
 * results.
 */
public final class OkHttpClientFactory implements az.c_2<m40.z_2> {
  private final ServiceModule module;

  private final az.c_2<m40.w_2> clientConfigProvider;

  private final az.c_2<b50.a_2> loggingInterceptorProvider;

  public OkHttpClientFactory(ServiceModule module, az.c_2<m40.w_2> clientConfigProvider,
      az.c_2<b50.a_2> loggingInterceptorProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  public static OkHttpClientFactory create(ServiceModule module,
      az.c_2<m40.w_2> clientConfigProvider,
      az.c_2<b50.a_2> loggingInterceptorProvider) {
    return new OkHttpClientFactory(module, clientConfigProvider, loggingInterceptorProvider);
  }

  /**
   * Static form takes both inputs already resolved, so it never touches the providers.
   */
  public static m40.z_2 provideOkHttpClient(ServiceModule module,
      m40.w_2 clientConfig, b50.a_2 loggingInterceptor) {
    return az.b_2.c(module.createHttpClient(clientConfig, loggingInterceptor));
  }

  @Override
  public m40.z_2 get() {
    return provideOkHttpClient(module, clientConfigProvider.get(), loggingInterceptorProvider.get());
  }
}
