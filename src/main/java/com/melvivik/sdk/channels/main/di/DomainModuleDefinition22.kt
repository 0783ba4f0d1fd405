package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository
import com.melvivik.sdk.channels.base.storage.user.UserStorage
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase

internal object DomainModuleDefinition22 : Function2<y60.a_2, v60.a_2, GetUserUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): GetUserUseCase {
        // Arguments are positional in constructor order; AuthProvider is taken here and is also a
        // dependency of IsUserAnonymousUseCase in DomainModuleDefinition21.
        return GetUserUseCase(
            scope.f(AuthProvider::class, null, null),
            scope.f(UserRepository::class, null, null),
            scope.f(UserStorage::class, null, null),
            scope.f(IsUserAnonymousUseCase::class, null, null)
        )
    }
}
