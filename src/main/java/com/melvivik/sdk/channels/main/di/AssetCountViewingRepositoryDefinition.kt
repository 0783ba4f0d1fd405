/*
 * Builds the AssetCountViewingRepository for Koin. It resolves RepositoriesFactory from the scope,
 * then hands the factory the local views-counter storage and the remote views-counter data source.
 */
package com.melvivik.sdk.channels.main.di

internal object AssetCountViewingRepositoryDefinition : Function2<@ParameterName(name = "scope")
    org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository> {
  /**
   * The arguments are positional: storage first, remote source second. Swapping them would break
   * the factory call's signature. Neither lookup uses a qualifier or the incoming parameters.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository =
      scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getAssetCountViewingRepository(scope.get(com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.network.services.channels.AssetViewsCounterRemoteDataSource::class,
      null, null))
}
