/*
 * Exposes RepositoriesFactory to Koin so the other definitions can resolve it from the scope.
 */
package com.melvivik.sdk.channels.main.di

internal object RepositoriesFactoryDefinition : Function2<@ParameterName(name = "scope") org.koin.core.scope.Scope, @ParameterName(name = "parameters") org.koin.core.parameter.ParametersHolder, com.melvivik.sdk.channels.repositories.RepositoriesFactory> {
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.repositories.RepositoriesFactory {
    // RepositoriesFactory is a Kotlin object, so every lookup yields the same instance no matter
    // how it is registered.
    return com.melvivik.sdk.channels.repositories.RepositoriesFactory
  }
}
