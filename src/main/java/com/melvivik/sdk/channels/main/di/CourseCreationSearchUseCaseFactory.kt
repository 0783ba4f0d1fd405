package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.coursecreationwizard.CourseCreationSearchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory object for creating instances of [CourseCreationSearchUseCase].
 *
 * This object is used by the Dependency Injection framework to provide
 * [CourseCreationSearchUseCase]. It implements the `Function2` interface,
 * where the invoke method takes the DI scope and parameters as input and returns an
 * instance of the use case.
 */
internal object CourseCreationSearchUseCaseFactory :
    Function2<Scope, ParametersHolder, CourseCreationSearchUseCase> {

    /**
     * Creates and returns an instance of [CourseCreationSearchUseCase].
     *
     * @param scope The DI scope (not used here).
     * @param parameters The DI parameters (not used here).
     * @return A new instance of [CourseCreationSearchUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): CourseCreationSearchUseCase =
        CourseCreationSearchUseCase()
}
