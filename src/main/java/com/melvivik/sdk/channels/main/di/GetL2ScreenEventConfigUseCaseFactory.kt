package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetL2ScreenEventConfigUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating [GetL2ScreenEventConfigUseCase] instances.
 * This is used by Dependency Injection to provide the use case.
 */
internal object GetL2ScreenEventConfigUseCaseFactory :
    Function2<Scope, ParametersHolder, GetL2ScreenEventConfigUseCase> {

    /**
     * Creates an instance of [GetL2ScreenEventConfigUseCase].
     *
     * @param scope The DI scope. Not used in this factory.
     * @param parameters The DI parameters. Not used in this factory.
     * @return A new [GetL2ScreenEventConfigUseCase] instance.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): GetL2ScreenEventConfigUseCase =
        GetL2ScreenEventConfigUseCase()
}
