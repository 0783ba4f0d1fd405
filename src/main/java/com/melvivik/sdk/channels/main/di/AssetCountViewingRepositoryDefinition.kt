package com.melvivik.sdk.channels.main.di

internal object AssetCountViewingRepositoryDefinition : Function2<@ParameterName(name = "scope")
    y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository> {
  /**
   * Pairs the views-counter storage with the remote views-counter source; the same storage class
   * also feeds AssetCountViewingGapDurationRepository. Parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository =
      scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getAssetCountViewingRepository(scope.f(com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.network.services.channels.AssetViewsCounterRemoteDataSource::class,
      null, null))
}
