/*
 * Creates an ObtainClutchSignedVideoUrlUseCase through its constructor and gives it the
 * ClutchVideoInfoRepository resolved from the Koin scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository
import com.melvivik.sdk.channels.base.repositories.usecases.ObtainClutchSignedVideoUrlUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ObtainClutchSignedVideoUrlUseCaseDefinition :
    Function2<Scope, ParametersHolder, ObtainClutchSignedVideoUrlUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): ObtainClutchSignedVideoUrlUseCase {
        // No RepositoriesFactory is involved here, unlike the repository definitions, and each
        // invocation constructs a new use case.
        return ObtainClutchSignedVideoUrlUseCase(
            scope.get(ClutchVideoInfoRepository::class, null, null) as ClutchVideoInfoRepository,
        )
    }
}
