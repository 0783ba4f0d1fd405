package com.melvivik.sdk.channels.main.di

internal object BoclipsVideoInfoRepositoryDefinition : Function2<@ParameterName(name = "scope") y60.a_2, @ParameterName(name = "parameters") v60.a_2, com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository> {
  /**
   * Needs both data sources, the info one first and the token one second, in
   * getBoclipsInfoRepository's argument order. Parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository = scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getBoclipsInfoRepository(scope.f(com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoInfoRemoteDataSource::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource::class,
      null, null))
}
