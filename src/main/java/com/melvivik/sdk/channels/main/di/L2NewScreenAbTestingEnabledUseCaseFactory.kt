package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.L2NewScreenAbTestingEnabledUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating an instance of [L2NewScreenAbTestingEnabledUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object L2NewScreenAbTestingEnabledUseCaseFactory :
    Function2<Scope, ParametersHolder, L2NewScreenAbTestingEnabledUseCase> {

    /**
     * Creates and returns an instance of [L2NewScreenAbTestingEnabledUseCase].
     *
     * @param scope The DI scope that provides access to other dependencies.
     * @param parameters The DI parameters passed to this factory.
     * @return An initialized [L2NewScreenAbTestingEnabledUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): L2NewScreenAbTestingEnabledUseCase =
        L2NewScreenAbTestingEnabledUseCase(
            abTestingFeatureRepository = scope.get(AbTestingFeatureRepository::class, null, null),
        )
}
