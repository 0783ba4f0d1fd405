/*
 * Builds a CommentsService by passing a Retrofit from the injected provider to the module's
 * createCommentsService. The static provide method runs the same step without a factory object. A
 * null result is rejected with a NullPointerException.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.CommentsService;

import retrofit2.Retrofit;

public final class CommentsServiceFactory implements javax.inject.Provider<CommentsService> {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public CommentsServiceFactory(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static CommentsServiceFactory create(ServiceModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new CommentsServiceFactory(module, retrofitProvider);
  }

  public static CommentsService provideCommentsService(ServiceModule module,
      Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createCommentsService(retrofit));
  }

  @Override
  public CommentsService get() {
    // Asks the provider for a Retrofit on every call, because this factory keeps no built service.
    return provideCommentsService(module, retrofitProvider.get());
  }
}
