package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase

/**
 * Factory for IsUserAnonymousUseCase; params is never read, so the result depends only on what
 * scope resolves.
 */
internal object DomainModuleDefinition21 : Function2<y60.a_2, v60.a_2, IsUserAnonymousUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): IsUserAnonymousUseCase {
        return IsUserAnonymousUseCase(
            scope.f(AuthProvider::class, null, null),
            scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
