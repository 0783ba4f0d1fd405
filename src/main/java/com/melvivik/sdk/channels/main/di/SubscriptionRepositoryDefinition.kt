/*
 * Provides the SubscriptionRepository by resolving RepositoriesFactory and passing it the scope's
 * AuthProvider and SubscriptionRemoteDataSource.
 */
package com.melvivik.sdk.channels.main.di

internal object SubscriptionRepositoryDefinition : Function2<@ParameterName(name = "scope")
    org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository> {
  /**
   * AuthProvider comes first and the remote source second, following the getter's positional
   * parameters. Both lookups use no qualifier, and the parameters holder goes unused.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository = scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getSubscriptionRepository(scope.get(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.network.services.channels.SubscriptionRemoteDataSource::class,
      null, null))
}
