/*
 * Wires GetMyCourseDataUseCase on top of other use cases rather than repositories: course
 * sections, channel details, channel statistics, enrollment with textbook and the anonymity check.
 * DomainModuleDefinition25, 26 and 27 build the first three and DomainModuleDefinition21 builds
 * the anonymity check, so all of those types must be resolvable in the same scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentWithTextBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelDetailsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelStatUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.GetMyCourseDataUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.MyCourseSectionsUseCase

internal object DomainModuleDefinition24 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetMyCourseDataUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetMyCourseDataUseCase {
        // Lookups run top to bottom, and each may construct its own dependencies before this
        // constructor runs.
        return GetMyCourseDataUseCase(
            scope.get(MyCourseSectionsUseCase::class, null, null),
            scope.get(ChannelDetailsUseCase::class, null, null),
            scope.get(ChannelStatUseCase::class, null, null),
            scope.get(GetEnrollmentWithTextBookUseCase::class, null, null),
            scope.get(IsUserAnonymousUseCase::class, null, null)
        )
    }
}
