/*
 * Registers the ChannelsBookmarksRepository with Koin. It asks RepositoriesFactory to build it
 * from the scope's bookmarks storage and AuthProvider.
 */
package com.melvivik.sdk.channels.main.di

internal object ChannelsBookmarksRepositoryDefinition : Function2<@ParameterName(name = "scope")
    org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository> {
  /**
   * The storage is passed first and the AuthProvider second. Both are resolved by class only, with
   * no qualifier and no parameters, and the parameters holder given to invoke is ignored.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository =
      scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getChannelsBookmarksRepository(scope.get(com.melvivik.sdk.channels.base.storage.bookmarks.ChannelsBookmarksStorage::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null))
}
