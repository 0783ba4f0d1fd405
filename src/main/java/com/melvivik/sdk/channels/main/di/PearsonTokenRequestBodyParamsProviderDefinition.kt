package com.melvivik.sdk.channels.main.di

internal object PearsonTokenRequestBodyParamsProviderDefinition : Function2<@ParameterName(name =
    "scope") y60.a_2, @ParameterName(name = "parameters")
    v60.a_2,
    com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider> {
  /**
   * Always returns the BoclipsVideoRequestBodyParamsProviderImpl object for this Pearson token
   * type; scope and parameters are not read.
   */
  override fun invoke(scope: y60.a_2, parameters:
      v60.a_2):
      com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider =
      com.melvivik.sdk.channels.main.providers.auth.BoclipsVideoRequestBodyParamsProviderImpl
}
