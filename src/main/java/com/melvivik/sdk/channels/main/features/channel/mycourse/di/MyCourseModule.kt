/*
 * Registers a Koin module whose viewModel factory builds MyCourseViewModel, resolving each of its
 * five dependencies from the Koin graph when the ViewModel is requested. Definitions for those
 * types must be loaded alongside this module, or Koin throws at resolution time.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.di

import com.melvivik.sdk.channels.main.analytics.SelectCardAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.enrollment.EnrollmentAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentFlowUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.GetMyCourseDataUseCase
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val myCourseModule = module {

    viewModel {
        // Arguments are passed by position, so their order must match the MyCourseViewModel
        // constructor's parameter order.
        MyCourseViewModel(
            get<GetMyCourseDataUseCase>(),
            get<SelectCardAnalyticsManager>(),
            get<EnrollmentAnalyticsManager>(),
            get<GetEnrollmentFlowUseCase>(),
            get<IsUserAnonymousUseCase>()
        )
    }

}
