package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentWithTextBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelDetailsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelStatUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.GetMyCourseDataUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.MyCourseSectionsUseCase

internal object DomainModuleDefinition24 : Function2<y60.a_2, v60.a_2, GetMyCourseDataUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): GetMyCourseDataUseCase {
        // MyCourseSectionsUseCase, ChannelDetailsUseCase, ChannelStatUseCase and
        // IsUserAnonymousUseCase have factories in DomainModuleDefinition25, 26, 27 and 21.
        // Arguments are passed positionally, so their order must match the constructor's
        // parameters.
        return GetMyCourseDataUseCase(
            scope.f(MyCourseSectionsUseCase::class, null, null),
            scope.f(ChannelDetailsUseCase::class, null, null),
            scope.f(ChannelStatUseCase::class, null, null),
            scope.f(GetEnrollmentWithTextBookUseCase::class, null, null),
            scope.f(IsUserAnonymousUseCase::class, null, null)
        )
    }
}
