package com.melvivik.sdk.channels.main.di

internal object SubscriptionRepositoryDefinition : Function2<@ParameterName(name = "scope")
    y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository> {
  /**
   * AuthProvider comes first, then SubscriptionRemoteDataSource, unlike the other definitions
   * here, which put AuthProvider after their storage or sources. Parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository = scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getSubscriptionRepository(scope.f(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.network.services.channels.SubscriptionRemoteDataSource::class,
      null, null))
}
