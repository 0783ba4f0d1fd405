/*
 * Binds the PearsonTokenRequestBodyParamsProvider interface to
 * BoclipsVideoRequestBodyParamsProviderImpl without resolving anything from the scope.
 */
package com.melvivik.sdk.channels.main.di

internal object PearsonTokenRequestBodyParamsProviderDefinition : Function2<@ParameterName(name =
    "scope") org.koin.core.scope.Scope, @ParameterName(name = "parameters")
    org.koin.core.parameter.ParametersHolder,
    com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider> {
  /**
   * The implementation is referenced as a Kotlin object, so each invocation returns that same
   * singleton instance.
   */
  override fun invoke(scope: org.koin.core.scope.Scope, parameters:
      org.koin.core.parameter.ParametersHolder):
      com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider =
      com.melvivik.sdk.channels.main.providers.auth.BoclipsVideoRequestBodyParamsProviderImpl
}
