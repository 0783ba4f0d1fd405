package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentFlowUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase

internal object DomainModuleDefinition32 : Function2<y60.a_2, v60.a_2, GetEnrollmentFlowUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): GetEnrollmentFlowUseCase {
        // Arguments follow the constructor's positional order: ISBN lookup, channel textbooks,
        // then repository. GetChannelTextBooksUseCase comes from DomainModuleDefinition31, pulling
        // in PearsonChannelsRepository and the dispatchers provider.
        return GetEnrollmentFlowUseCase(
            scope.f(GetTextBookByIsbnUseCase::class, null, null),
            scope.f(GetChannelTextBooksUseCase::class, null, null),
            scope.f(EnrollmentRepository::class, null, null)
        )
    }
}
