/*
 * Assembles the ChannelProgressRepository, the definition with the most dependencies here. It
 * resolves RepositoriesFactory, then six collaborators from the scope: a remote source, progress
 * storage, AuthProvider, a local source and two response-to-POJO mappers.
 */
package com.melvivik.sdk.channels.main.di

internal object ChannelProgressRepositoryDefinition : Function2<@ParameterName(name = "scope")
    org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository> {
  /**
   * The six arguments are positional in this order: remote source, progress storage, AuthProvider,
   * local source, course mapper, pro course mapper. Reordering them changes which object the
   * getter receives in each slot. Each lookup is unqualified, so a missing registration for any of
   * the six types makes the whole resolution fail.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository =
      scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getChannelProgressRepository(scope.get(com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.storage.progress.ChannelProgressStorage::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToProCoursePojoMappers::class,
      null, null))
}
