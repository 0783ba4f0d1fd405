/*
 * Supplies the GsonConverterFactory made by the module's createGsonConverterFactory. Nothing is
 * cached, so each get asks the module again, and a null from the module ends in a
 * NullPointerException.
 */
package app.di2;

import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverterFactoryFactory implements javax.inject.Provider<GsonConverterFactory> {
  private final ServiceModule module;

  public GsonConverterFactoryFactory(ServiceModule module) {
    this.module = module;
  }

  public static GsonConverterFactoryFactory create(ServiceModule module) {
    return new GsonConverterFactoryFactory(module);
  }

  public static GsonConverterFactory provideGsonConverterFactory(ServiceModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createGsonConverterFactory());
  }

  @Override
  public GsonConverterFactory get() {
    return provideGsonConverterFactory(module);
  }
}
