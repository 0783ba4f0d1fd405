package com.melvivik.sdk.channels.main.di

internal object AudioProgressRepositoryDefinition : Function2<@ParameterName(name = "scope")
    y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository> {
  /**
   * Only AudioProgressStorage is passed; no remote source or AuthProvider is involved here.
   * Parameters is never read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository = scope.f<com.melvivik.sdk.channels.repositories.RepositoriesFactory>(
     com.melvivik.sdk.channels.repositories.RepositoriesFactory::class, null, null
  ).getAudioProgressRepository(scope.f(com.melvivik.sdk.channels.base.storage.audio.AudioProgressStorage::class,
      null, null))
}
