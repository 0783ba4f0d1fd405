package com.melvivik.sdk.channels.main.di

internal object ChannelProgressRepositoryDefinition : Function2<@ParameterName(name = "scope")
    y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository> {
  /**
   * Six dependencies go in this fixed order: remote source, progress storage, AuthProvider, local
   * source, course mapper, pro course mapper. Parameters is never read; only scope decides the
   * result.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository =
      scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getChannelProgressRepository(scope.f(com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.storage.progress.ChannelProgressStorage::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToProCoursePojoMappers::class,
      null, null))
}
