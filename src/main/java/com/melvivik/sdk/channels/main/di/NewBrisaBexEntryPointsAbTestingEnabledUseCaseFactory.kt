package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.channel.brisabex.NewBrisaBexEntryPointsAbTestingEnabledUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating instances of [NewBrisaBexEntryPointsAbTestingEnabledUseCase].
 *
 * This factory uses the DI context to provide its dependencies.
 */
internal object NewBrisaBexEntryPointsAbTestingEnabledUseCaseFactory :
    Function2<Scope, ParametersHolder, NewBrisaBexEntryPointsAbTestingEnabledUseCase> {

    /**
     * Creates a [NewBrisaBexEntryPointsAbTestingEnabledUseCase] instance.
     *
     * @param scope The DI scope providing access to dependencies.
     * @param parameters The DI parameters for this dependency.
     * @return A new [NewBrisaBexEntryPointsAbTestingEnabledUseCase] instance.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): NewBrisaBexEntryPointsAbTestingEnabledUseCase =
        NewBrisaBexEntryPointsAbTestingEnabledUseCase(
            abTestingFeatureRepository = scope.get(AbTestingFeatureRepository::class, null, null),
        )
}
