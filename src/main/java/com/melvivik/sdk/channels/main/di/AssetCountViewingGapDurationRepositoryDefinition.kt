package com.melvivik.sdk.channels.main.di

internal object AssetCountViewingGapDurationRepositoryDefinition : Function2<@ParameterName(name =
    "scope") y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository> {
  /**
   * Uses the same ChannelsAssetViewsCounterStorage class as AssetCountViewingRepository, but with
   * no remote source. Parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository =
      scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getAssetCountViewingGapDurationRepository(scope.f(com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage::class,
      null, null))
}
