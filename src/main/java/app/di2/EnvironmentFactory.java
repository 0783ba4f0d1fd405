/*
 * Supplies the EnvironmentConfig returned by the module's provideUrlConfig, calling the module
 * anew on every get. checkNotNullFromProvides throws NullPointerException if the module returns
 * null.
 */
package app.di2;

import app.env.EnvironmentConfig;

public final class EnvironmentFactory implements javax.inject.Provider<EnvironmentConfig> {
  private final ServiceModule module;

  public EnvironmentFactory(ServiceModule module) {
    this.module = module;
  }

  public static EnvironmentFactory create(ServiceModule module) {
    return new EnvironmentFactory(module);
  }

  public static EnvironmentConfig provideEnvironment(ServiceModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideUrlConfig());
  }

  @Override
  public EnvironmentConfig get() {
    return provideEnvironment(module);
  }
}
