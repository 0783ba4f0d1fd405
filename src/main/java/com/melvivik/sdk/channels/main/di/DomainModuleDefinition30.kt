package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckButtonStateForEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase

internal object DomainModuleDefinition30 : Function2<y60.a_2, v60.a_2, CheckButtonStateForEnrollmentUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): CheckButtonStateForEnrollmentUseCase {
        // Takes a use case rather than a repository: GetLocalEnrollmentUseCase is resolved from
        // scope first, then the dispatchers provider; params is unused.
        return CheckButtonStateForEnrollmentUseCase(
            scope.f(GetLocalEnrollmentUseCase::class, null, null),
            scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
