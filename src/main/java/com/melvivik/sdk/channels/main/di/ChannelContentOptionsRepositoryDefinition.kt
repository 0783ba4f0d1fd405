/*
 * Creates the ChannelContentOptionsRepository for Koin. It resolves RepositoriesFactory and passes
 * it the content-options storage and the AuthProvider, both taken from the same scope.
 */
package com.melvivik.sdk.channels.main.di

internal object ChannelContentOptionsRepositoryDefinition : Function2<@ParameterName(name = "scope")
    org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository> {
  /**
   * The argument order is storage then AuthProvider, matching the factory getter's positional
   * signature. Each lookup uses a null qualifier and null parameters, and the parameters holder is
   * unused.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository =
      scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getChannelContentOptionsRepository(scope.get(com.melvivik.sdk.channels.base.storage.channels.content.ContentOptionsStorage::class,
      null, null), scope.get(com.melvivik.sdk.channels.base.providers.auth.AuthProvider::class,
      null, null))
}
