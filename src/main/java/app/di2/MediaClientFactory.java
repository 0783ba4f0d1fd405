package app.di2;

/**
 * Builds mediaClient from analysisEnvironment, which comes from ServerInfoFactory, together with
 * the shared b50.a_2 provider.
 */
public final class MediaClientFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.c_2<m40.w_2> mediaEnvironmentProvider;

  private final az.c_2<b50.a_2> okHttpClientProvider;

  public MediaClientFactory(
      ServiceModule component,
      az.c_2<m40.w_2> mediaEnvironmentProvider,
      az.c_2<b50.a_2> okHttpClientProvider) {
    this.component = component;
    this.mediaEnvironmentProvider = mediaEnvironmentProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public m40.z_2 get() {
    return provideMediaClient(component, mediaEnvironmentProvider.get(), okHttpClientProvider.get());
  }

  public static MediaClientFactory create(
      ServiceModule component,
      az.c_2<m40.w_2> mediaEnvironmentProvider,
      az.c_2<b50.a_2> okHttpClientProvider) {
    return new MediaClientFactory(component, mediaEnvironmentProvider, okHttpClientProvider);
  }

  public static m40.z_2 provideMediaClient(
      ServiceModule component,
      m40.w_2 config,
      b50.a_2 interceptor) {
    // Goes through the module's createAnalysisClient, with config first and interceptor second.
    return az.b_2.c(component.createAnalysisClient(config, interceptor));
  }
}
