/*
 * Gives Koin the AudioProgressRepository by resolving RepositoriesFactory and AudioProgressStorage
 * from the scope. The storage is the factory getter's only input.
 */
package com.melvivik.sdk.channels.main.di

internal object AudioProgressRepositoryDefinition : Function2<@ParameterName(name = "scope")
    org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository> {
  /**
   * The parameters holder goes unused. Every dependency comes from the scope by class alone, with
   * null qualifier and null parameters.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository = scope.get<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getAudioProgressRepository(scope.get(com.melvivik.sdk.channels.base.storage.audio.AudioProgressStorage::class,
      null, null))
}
