package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.channel.brisabex.NewBrisaBexEntryPointsAbTestingEnabledUseCase
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory object for creating instances of [NewBrisaBexEntryPointsAbTestingEnabledUseCase].
 *
 * This factory uses the DI context to provide its dependencies.
 */
internal object NewBrisaBexEntryPointsAbTestingEnabledUseCaseFactory :
    Function2<DependencyScope, DefinitionParameters, NewBrisaBexEntryPointsAbTestingEnabledUseCase> {

    /**
     * Creates a [NewBrisaBexEntryPointsAbTestingEnabledUseCase] instance.
     *
     * @param scope The DI scope providing access to dependencies.
     * @param parameters The DI parameters for this dependency.
     * @return A new [NewBrisaBexEntryPointsAbTestingEnabledUseCase] instance.
     */
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters,
    ): NewBrisaBexEntryPointsAbTestingEnabledUseCase =
        NewBrisaBexEntryPointsAbTestingEnabledUseCase(
            abTestingFeatureRepository = scope.get(AbTestingFeatureRepository::class, null, null),
        )
}
