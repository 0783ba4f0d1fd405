/*
 * Builds ProblemAssetsUseCase, a single in domainModule, from the channels repository and the
 * image-block URL mapper. Both are resolved once, when the single is first requested.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.ProblemAssetsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProblemAssetsUseCaseDefinition : Function2<Scope, ParametersHolder, ProblemAssetsUseCase> {
  /**
   * Uses the same repository and mapper bindings as GetLocalProblemAssetsUseCaseDefinition, but no
   * dispatchers provider.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = ProblemAssetsUseCase(scope.get<PearsonChannelsRepository>(null, null), scope.get<ImageBlockContentTypeUrlMapper>(null, null))
}
