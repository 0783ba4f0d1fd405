/*
 * Builds the BoclipsVideoInfoRepository for Koin from RepositoriesFactory plus two scope-resolved
 * remote sources. One source serves video info and the other serves video tokens.
 */
package com.melvivik.sdk.channels.main.di

internal object BoclipsVideoInfoRepositoryDefinition : Function2<@ParameterName(name = "scope") org.koin.core.scope.Scope, @ParameterName(name = "parameters") org.koin.core.parameter.ParametersHolder, com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository> {
  /**
   * The token data source is passed here as well as in the token repository definition. Both
   * lookups resolve by class with no qualifier, so they get whatever single registration the scope
   * holds for each type.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository = scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getBoclipsInfoRepository(scope.get(com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoInfoRemoteDataSource::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource::class,
      null, null))
}
