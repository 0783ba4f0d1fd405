/*
 * Builds an IsUserAnonymousUseCase from the auth provider and coroutine dispatchers found in a
 * Koin scope, in the Scope-plus-ParametersHolder shape Koin uses for definition lambdas.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase

internal object DomainModuleDefinition21 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, IsUserAnonymousUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): IsUserAnonymousUseCase {
        // Both lookups pass no qualifier, so each resolves the unnamed binding of its type.
        return IsUserAnonymousUseCase(
            scope.get(AuthProvider::class, null, null),
            scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
