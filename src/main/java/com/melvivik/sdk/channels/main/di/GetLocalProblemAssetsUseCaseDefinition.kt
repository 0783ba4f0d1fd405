/*
 * Builds GetLocalProblemAssetsUseCase, a single in domainModule, from the channels repository, the
 * image-block URL mapper and the coroutine dispatchers provider.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetLocalProblemAssetsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLocalProblemAssetsUseCaseDefinition : Function2<Scope, ParametersHolder, GetLocalProblemAssetsUseCase> {
  /**
   * Unlike ProblemAssetsUseCaseDefinition, this one also resolves the dispatchers provider, so
   * that binding must exist before the use case is first requested.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = GetLocalProblemAssetsUseCase(scope.get<PearsonChannelsRepository>(null, null), scope.get<ImageBlockContentTypeUrlMapper>(null, null), scope.get<CoroutineDispatchersProvider>(null, null))
}
