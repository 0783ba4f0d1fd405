/*
 * Builds CheckButtonStateForEnrollmentUseCase from a GetLocalEnrollmentUseCase and the coroutine
 * dispatchers provider, so this use case depends on another use case rather than directly on a
 * repository.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckButtonStateForEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase

internal object DomainModuleDefinition30 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, CheckButtonStateForEnrollmentUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): CheckButtonStateForEnrollmentUseCase {
        // Both dependencies are resolved by class with no qualifier, in constructor order.
        return CheckButtonStateForEnrollmentUseCase(
            scope.get(GetLocalEnrollmentUseCase::class, null, null),
            scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
