package com.melvivik.sdk.channels.main.di

internal object ChannelContentOptionsRepositoryDefinition : Function2<@ParameterName(name = "scope")
    y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository> {
  /**
   * Passes content options storage, then AuthProvider, in the order
   * getChannelContentOptionsRepository takes them. Parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository =
      scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getChannelContentOptionsRepository(scope.f(com.melvivik.sdk.channels.base.storage.channels.content.ContentOptionsStorage::class,
      null, null), scope.f(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null))
}
