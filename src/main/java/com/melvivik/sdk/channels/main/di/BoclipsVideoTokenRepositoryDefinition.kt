package com.melvivik.sdk.channels.main.di

internal object BoclipsVideoTokenRepositoryDefinition : Function2<@ParameterName(name = "scope") y60.a_2, @ParameterName(name = "parameters") v60.a_2, com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoTokenRepository> {
  /**
   * Gets the factory from scope, then hands it the BoclipsVideoTokenRemoteDataSource also taken
   * from scope; parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoTokenRepository = scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getBoclipsTokenRepository(scope.f(com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource::class,
      null, null))
}
