package app.di2;

import com.dratetia.assessment.revelassessment.service.QuizApiService;

import retrofit2.Retrofit;

/**
 * Builds a QuizApiService from the provider's Retrofit. No result is kept here, so every get()
 * fetches a Retrofit and calls createQuizApiService again.
 */
public final class QuizApiServiceFactory implements az.c_2<QuizApiService> {
  private final ServiceModule module;

  private final az.c_2<Retrofit> retrofitProvider;

  public QuizApiServiceFactory(ServiceModule module, az.c_2<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static QuizApiServiceFactory create(ServiceModule module,
      az.c_2<Retrofit> retrofitProvider) {
    return new QuizApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form for callers that already hold a Retrofit. It skips the provider entirely.
   */
  public static QuizApiService provideQuizApiService(ServiceModule module, Retrofit retrofit) {
    return az.b_2.c(module.createQuizApiService(retrofit));
  }

  @Override
  public QuizApiService get() {
    return provideQuizApiService(module, retrofitProvider.get());
  }
}
