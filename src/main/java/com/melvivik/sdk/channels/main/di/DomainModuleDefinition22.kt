/*
 * Assembles a GetUserUseCase from four scope lookups: the auth provider, user repository, user
 * storage and the anonymity check that DomainModuleDefinition21 constructs.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository
import com.melvivik.sdk.channels.base.storage.user.UserStorage
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase

internal object DomainModuleDefinition22 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetUserUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetUserUseCase {
        // Arguments are positional and resolved in this order, so the sequence must match the
        // constructor, and a missing binding for any of them makes Koin throw first.
        return GetUserUseCase(
            scope.get(AuthProvider::class, null, null),
            scope.get(UserRepository::class, null, null),
            scope.get(UserStorage::class, null, null),
            scope.get(IsUserAnonymousUseCase::class, null, null)
        )
    }
}
