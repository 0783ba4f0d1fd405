package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.AutoEnrollmentManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.AutoEnrollmentManagerImpl
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.PostEnrollmentDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [AutoEnrollmentManager].
 * This is used by the Dependency Injection framework.
 */
internal object AutoEnrollmentManagerFactory :
    Function2<Scope, ParametersHolder, AutoEnrollmentManager> {
    /**
     * Creates an instance of [AutoEnrollmentManager].
     * @param scope The DI scope to resolve dependencies.
     * @param parameters DI parameters (not used here).
     * @return A new instance of [AutoEnrollmentManagerImpl].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AutoEnrollmentManager =
        AutoEnrollmentManagerImpl(
            postEnrollmentDataUseCase = scope.get(PostEnrollmentDataUseCase::class, null, null),
            enrollmentRepository = scope.get(EnrollmentRepository::class, null, null),
            coroutineDispatchersProvider = scope.get(CoroutineDispatchersProvider::class, null, null),
            isUserAnonymousUseCase = scope.get(IsUserAnonymousUseCase::class, null, null)
        )
}
