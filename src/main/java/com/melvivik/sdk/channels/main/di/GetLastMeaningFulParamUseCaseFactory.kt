package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetLastMeaningFulParamUseCase
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory object for creating instances of [GetLastMeaningFulParamUseCase].
 *
 * This object is used by the Dependency Injection framework to provide
 * the use case.
 */
internal object GetLastMeaningFulParamUseCaseFactory :
    Function2<DependencyScope, DefinitionParameters, GetLastMeaningFulParamUseCase> {

    /**
     * Creates a [GetLastMeaningFulParamUseCase] instance.
     *
     * @param scope The DI [DependencyScope] (not specifically used in this implementation, but part of the factory signature).
     * @param parameters The DI [DefinitionParameters] (not specifically used in this implementation).
     * @return A new instance of [GetLastMeaningFulParamUseCase].
     */
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters,
    ): GetLastMeaningFulParamUseCase =
        GetLastMeaningFulParamUseCase()
}
