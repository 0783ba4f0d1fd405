/*
 * Builds a QuizApiService by passing a Retrofit from the injected provider to the module's
 * createQuizApiService. The static provide method does the same work without a factory instance. A
 * null from the module throws NullPointerException.
 */
package app.di2;

import com.dratetia.assessment.revelassessment.service.QuizApiService;

import retrofit2.Retrofit;

public final class QuizApiServiceFactory implements javax.inject.Provider<QuizApiService> {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public QuizApiServiceFactory(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static QuizApiServiceFactory create(ServiceModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new QuizApiServiceFactory(module, retrofitProvider);
  }

  public static QuizApiService provideQuizApiService(ServiceModule module, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createQuizApiService(retrofit));
  }

  @Override
  public QuizApiService get() {
    // Fetches a fresh Retrofit from the provider each time, because no service is stored here.
    return provideQuizApiService(module, retrofitProvider.get());
  }
}
