/*
 * Builds an AssetVotingUseCase for Koin from the PearsonChannelsRepository resolved in the calling
 * scope. domainModule registers it as a factory, so every lookup creates a new use case.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AssetVotingUseCaseDefinition : Function2<Scope, ParametersHolder, AssetVotingUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = AssetVotingUseCase(scope.get<PearsonChannelsRepository>(null, null))
}
