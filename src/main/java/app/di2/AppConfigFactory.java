/*
 * Obtains the AnalyticsTracker from the module's createAuthInterceptor, with no other inputs, and
 * throws NullPointerException if that returns null.
 */
package app.di2;

import app.auth.AnalyticsTracker;

public final class AppConfigFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  public AppConfigFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public AnalyticsTracker get() {
    return provideAppConfig(component);
  }

  public static AppConfigFactory create(ServiceModule component) {
    return new AppConfigFactory(component);
  }

  public static AnalyticsTracker provideAppConfig(ServiceModule component) {
    // The component hands this tracker both to ConfigClientFactory and directly to the SDK through
    // setAnalyticsTracker.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createAuthInterceptor());
  }
}
