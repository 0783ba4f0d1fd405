package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.PostEnrollmentDataUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds PostEnrollmentDataUseCase on top of EnrollmentRepository alone. The parameters argument
 * is never read.
 */
internal object PostEnrollmentDataDefinition :
    Function2<a_2, v60.a_2, PostEnrollmentDataUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): PostEnrollmentDataUseCase {
        // Each call to invoke constructs a new instance.
        return PostEnrollmentDataUseCase(
            enrollmentRepository = scope.f(EnrollmentRepository::class, null, null)
        )
    }
}
