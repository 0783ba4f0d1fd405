package com.melvivik.sdk.channels.main.di

internal object FreemiumUserAssetsRepositoryDefinition : Function2<@ParameterName(name = "scope")
    y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository> {
  /**
   * getFreemiumUserInfoRepository yields the FreemiumUserAssetsRepository; the remote source is
   * passed before the local one. Parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository =
      scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getFreemiumUserInfoRepository(scope.f(com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsLocalDataSource::class,
      null, null))
}
