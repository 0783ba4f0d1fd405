package com.melvivik.sdk.channels.main.di

internal object ClutchVideoInfoRepositoryDefinition : Function2<@ParameterName(name = "scope") y60.a_2, @ParameterName(name = "parameters") v60.a_2, com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository> {
  /**
   * The factory method is getClutchSignedUrlRepository; its result serves as
   * ClutchVideoInfoRepository and is built from the signed URL remote source alone.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository = scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getClutchSignedUrlRepository(scope.f(com.melvivik.sdk.channels.base.network.services.channels.ClutchVideoSignedUrlRemoteDataSource::class,
      null, null))
}
