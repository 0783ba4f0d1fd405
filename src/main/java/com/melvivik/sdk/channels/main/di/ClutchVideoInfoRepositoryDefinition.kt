/*
 * Supplies Koin's ClutchVideoInfoRepository. It uses the factory's getClutchSignedUrlRepository,
 * fed with the scope's ClutchVideoSignedUrlRemoteDataSource.
 */
package com.melvivik.sdk.channels.main.di

internal object ClutchVideoInfoRepositoryDefinition : Function2<@ParameterName(name = "scope") org.koin.core.scope.Scope, @ParameterName(name = "parameters") org.koin.core.parameter.ParametersHolder, com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository> {
  /**
   * The declared return type is ClutchVideoInfoRepository, so the getter's result must conform to
   * it. The single lookup is unqualified and ignores the parameters.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository = scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getClutchSignedUrlRepository(scope.get(com.melvivik.sdk.channels.base.network.services.channels.ClutchVideoSignedUrlRemoteDataSource::class,
      null, null))
}
