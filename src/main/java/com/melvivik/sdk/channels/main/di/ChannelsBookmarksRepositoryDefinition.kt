package com.melvivik.sdk.channels.main.di

internal object ChannelsBookmarksRepositoryDefinition : Function2<@ParameterName(name = "scope")
    y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository> {
  /**
   * Built from bookmarks storage and AuthProvider, both taken from scope by class with null extra
   * arguments; parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository =
      scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getChannelsBookmarksRepository(scope.f(com.melvivik.sdk.channels.base.storage.bookmarks.ChannelsBookmarksStorage::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null))
}
