/*
 * Dagger factory whose get() returns a new HttpLoggingInterceptor from
 * ServiceModule.createClientBuilder, with its level read from the SDK instance when that method
 * runs; a null result makes Dagger's not-null check throw.
 */
package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ClientBuilderProvider implements dagger.internal.Factory {
  private final ServiceModule module;

  public ClientBuilderProvider(ServiceModule module) {
    this.module = module;
  }

  public static ClientBuilderProvider create(ServiceModule module) {
    return new ClientBuilderProvider(module);
  }

  public static HttpLoggingInterceptor provideClientBuilder(ServiceModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createClientBuilder());
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideClientBuilder(module);
  }
}
