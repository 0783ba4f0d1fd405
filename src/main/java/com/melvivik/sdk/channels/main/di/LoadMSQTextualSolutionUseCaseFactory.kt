package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.PracticeRepository
import com.melvivik.sdk.channels.base.repositories.usecases.LoadMSQTextualSolutionUseCase
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for creating instances of [LoadMSQTextualSolutionUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object LoadMSQTextualSolutionUseCaseFactory :
    Function2<DependencyScope, DefinitionParameters, LoadMSQTextualSolutionUseCase> {

    /**
     * Creates an instance of [LoadMSQTextualSolutionUseCase].
     * It retrieves a [PracticeRepository] from the provided scope.
     *
     * @param scope The DI scope for resolving dependencies.
     * @param parameters DI parameters (not used in this factory).
     * @return A new instance of [LoadMSQTextualSolutionUseCase].
     */
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters,
    ): LoadMSQTextualSolutionUseCase =
        LoadMSQTextualSolutionUseCase(
            repository = scope.get(PracticeRepository::class, null, null) // Injects the PracticeRepository dependency.
        )
}
