package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.coursecreationwizard.ValidateSearchInputUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [ValidateSearchInputUseCase].
 * This is used by the Dependency Injection framework.
 */
internal object ValidateSearchInputUseCaseFactory :
    Function2<Scope, ParametersHolder, ValidateSearchInputUseCase> {
    /**
     * Creates an instance of [ValidateSearchInputUseCase].
     * @param scope The DI scope (not used here).
     * @param parameters DI parameters (not used here).
     * @return A new instance of [ValidateSearchInputUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ValidateSearchInputUseCase =
        ValidateSearchInputUseCase()
}
