package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.PracticeRepository
import com.melvivik.sdk.channels.base.repositories.usecases.LoadMSQTextualSolutionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [LoadMSQTextualSolutionUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object LoadMSQTextualSolutionUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadMSQTextualSolutionUseCase> {

    /**
     * Creates an instance of [LoadMSQTextualSolutionUseCase].
     * It retrieves a [PracticeRepository] from the provided scope.
     *
     * @param scope The DI scope for resolving dependencies.
     * @param parameters DI parameters (not used in this factory).
     * @return A new instance of [LoadMSQTextualSolutionUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): LoadMSQTextualSolutionUseCase =
        LoadMSQTextualSolutionUseCase(
            repository = scope.get(PracticeRepository::class, null, null) // Injects the PracticeRepository dependency.
        )
}
