package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckEnrollmentOnDismissUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.PostEnrollmentDataUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds CheckEnrollmentOnDismissUseCase from two enrollment use cases rather than from
 * EnrollmentRepository directly. The parameters argument is never read.
 */
internal object CheckEnrollmentOnDismissDefinition :
    Function2<a_2, v60.a_2, CheckEnrollmentOnDismissUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): CheckEnrollmentOnDismissUseCase {
        // postEnrollmentUseCase takes a PostEnrollmentDataUseCase. Named arguments keep this
        // wiring correct if the constructor's order changes.
        return CheckEnrollmentOnDismissUseCase(
            postEnrollmentUseCase = scope.f(PostEnrollmentDataUseCase::class, null, null),
            getLocalEnrollmentUseCase = scope.f(GetLocalEnrollmentUseCase::class, null, null),
            coroutineDispatchersProvider = scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
