package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetLastMeaningFulParamUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating instances of [GetLastMeaningFulParamUseCase].
 *
 * This object is used by the Dependency Injection framework to provide
 * the use case.
 */
internal object GetLastMeaningFulParamUseCaseFactory :
    Function2<Scope, ParametersHolder, GetLastMeaningFulParamUseCase> {

    /**
     * Creates a [GetLastMeaningFulParamUseCase] instance.
     *
     * @param scope The DI [Scope] (not specifically used in this implementation, but part of the factory signature).
     * @param parameters The DI [ParametersHolder] (not specifically used in this implementation).
     * @return A new instance of [GetLastMeaningFulParamUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): GetLastMeaningFulParamUseCase =
        GetLastMeaningFulParamUseCase()
}
