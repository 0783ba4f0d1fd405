/*
 * Koin definition that assembles the dismiss-time enrollment check from three collaborators taken
 * from the calling scope: the enrollment posting use case, the local enrollment reader and the
 * coroutine dispatchers provider.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckEnrollmentOnDismissUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.PostEnrollmentDataUseCase


import org.koin.core.scope.Scope

internal object CheckEnrollmentOnDismissDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, CheckEnrollmentOnDismissUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): CheckEnrollmentOnDismissUseCase {
        // The arguments are resolved in the order written, with no qualifier and no forwarded
        // parameters. If any of the three types has no binding in the scope, Koin throws and no
        // instance is built.
        return CheckEnrollmentOnDismissUseCase(
            postEnrollmentDataUseCase = scope.get(PostEnrollmentDataUseCase::class, null, null),
            getLocalEnrollmentUseCase = scope.get(GetLocalEnrollmentUseCase::class, null, null),
            coroutineDispatchersProvider = scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
