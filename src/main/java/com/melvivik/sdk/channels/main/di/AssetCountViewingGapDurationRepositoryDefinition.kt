/*
 * Registers the AssetCountViewingGapDurationRepository with Koin. When Koin invokes it, it
 * resolves RepositoriesFactory and ChannelsAssetViewsCounterStorage from the given scope and
 * returns what the factory builds from that storage.
 */
package com.melvivik.sdk.channels.main.di

internal object AssetCountViewingGapDurationRepositoryDefinition : Function2<@ParameterName(name =
    "scope") org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository> {
  /**
   * The parameters holder is ignored. Both lookups pass no qualifier and no parameters, so
   * resolution fails if either type is not registered in the scope.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository =
      scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getAssetCountViewingGapDurationRepository(scope.get(com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage::class,
      null, null))
}
