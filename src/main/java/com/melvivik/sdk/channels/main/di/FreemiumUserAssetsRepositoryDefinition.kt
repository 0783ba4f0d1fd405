/*
 * Builds the FreemiumUserAssetsRepository via the factory's getFreemiumUserInfoRepository. It
 * combines a remote and a local freemium data source, both resolved from the same Koin scope.
 */
package com.melvivik.sdk.channels.main.di

internal object FreemiumUserAssetsRepositoryDefinition : Function2<@ParameterName(name = "scope")
    org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository> {
  /**
   * The remote source is passed first and the local source second. Each is looked up by class with
   * null qualifier and null parameters, so an absent registration for either makes the resolution
   * fail.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository =
      scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getFreemiumUserInfoRepository(scope.get(com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsLocalDataSource::class,
      null, null))
}
