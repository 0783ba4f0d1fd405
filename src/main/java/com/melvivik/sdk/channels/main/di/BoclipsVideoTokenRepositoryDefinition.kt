/*
 * Supplies the BoclipsVideoTokenRepository by asking RepositoriesFactory to wrap the scope's
 * BoclipsVideoTokenRemoteDataSource.
 */
package com.melvivik.sdk.channels.main.di

internal object BoclipsVideoTokenRepositoryDefinition : Function2<@ParameterName(name = "scope") org.koin.core.scope.Scope, @ParameterName(name = "parameters") org.koin.core.parameter.ParametersHolder, com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoTokenRepository> {
  /**
   * The incoming parameters are ignored. Resolution fails if the token data source has no
   * unqualified registration in the scope.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoTokenRepository = scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getBoclipsTokenRepository(scope.get(com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource::class,
      null, null))
}
