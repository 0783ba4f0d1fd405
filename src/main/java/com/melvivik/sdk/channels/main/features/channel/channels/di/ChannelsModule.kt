/*
 * Registers three ViewModel definitions with Koin so that screens can get them through Koin's
 * ViewModel lookup. Each viewModel block is a lambda that Koin runs only when that ViewModel is
 * requested. It resolves every constructor argument from the container with get, so loading the
 * module builds nothing. Every requested type must have a definition in the loaded Koin modules,
 * or resolution throws when the ViewModel is first created.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.di

import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.BrazeRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.b2s.B2sAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.braze.BrazeEventsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelExpertVideosAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.study.ClickStudyAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ChannelsWidgetViewModel
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertViewModel
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetL2ScreenEventConfigUseCase
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.GetLastMeaningFulParamUseCase
import com.melvivik.sdk.channels.main.features.channel.channels.usecase.L2NewScreenAbTestingEnabledUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.coursecreationwizard.CourseCreationSearchUseCase
import com.melvivik.sdk.channels.main.features.coursecreationwizard.CourseCreationWizardViewModel
import com.melvivik.sdk.channels.main.features.coursecreationwizard.ValidateSearchInputUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * A top-level value, so the module can be handed to Koin's start-up or loading call as one unit;
 * the definitions it holds are evaluated lazily, per request.
 */
val channelsModule: Module = module {

    viewModel {
        // Arguments are positional, so the type on each get must match the constructor parameter
        // at the same position; changing the constructor's 15 parameters means updating this list
        // in the same order.
        ChannelsWidgetViewModel(
            get<PearsonChannelsRepository>(),
            get<CoursePermissionInfoRepository>(),
            get<BrazeRepository>(),
            get<StudyChannelAnalyticsManager>(),
            get<ClickStudyAnalyticsManager>(),
            get<B2sAnalyticsManager>(),
            get<BrazeEventsManager>(),
            get<AuthProvider>(),
            get<FreemiumSubscriptionManager>(),
            get<ChannelsSdkEventDispatcher>(),
            get<L2NewScreenAbTestingEnabledUseCase>(),
            get<GetLastMeaningFulParamUseCase>(),
            get<ChannelProgressRepository>(),
            get<GetL2ScreenEventConfigUseCase>(),
            get<GetUserUseCase>()
        )
    }
    viewModel {
        // Shares several dependency types with the widget ViewModel; whether they get the same
        // instances depends on whether those types are registered as single or factory.
        ExpertViewModel(
            get<PearsonChannelsRepository>(),
            get<BrazeRepository>(),
            get<ChannelExpertVideosAnalyticsMediator>(),
            get<ClickStudyAnalyticsManager>(),
            get<AuthProvider>(),
        )
    }
    viewModel {
        // The dispatchers this ViewModel uses come from whichever CoroutineDispatchersProvider the
        // container supplies, not from fixed dispatchers.
        CourseCreationWizardViewModel(
            get<PearsonChannelsRepository>(),
            get<CoursePermissionInfoRepository>(),
            get<B2sAnalyticsManager>(),
            get<CourseCreationSearchUseCase>(),
            get<CoroutineDispatchersProvider>(),
            get<ValidateSearchInputUseCase>()
        )
    }
}
