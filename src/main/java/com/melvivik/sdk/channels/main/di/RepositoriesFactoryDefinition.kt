package com.melvivik.sdk.channels.main.di

internal object RepositoriesFactoryDefinition : Function2<@ParameterName(name = "scope") y60.a_2, @ParameterName(name = "parameters") v60.a_2, com.melvivik.sdk.channels.repositories.RepositoriesFactory> {
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.repositories.RepositoriesFactory {
    // RepositoriesFactory is a Kotlin object, so every call returns its single instance; scope and
    // parameters are unused.
    return com.melvivik.sdk.channels.repositories.RepositoriesFactory
  }
}
