/*
 * Registers with Koin how to build the channel asset screens: launchers for the video, practice
 * and MCQ-solution screens, a shared video player factory, and view models for video, practice,
 * exam-prep practice, MCQ solution and native search. The launchers and the player factory are
 * singletons, so every asset view model built here receives the same player factory instance,
 * while each view model is a factory and is built anew on each request. Repositories, use cases
 * and other dependencies come from other modules loaded into the same Koin container. Because the
 * file name already ends in "Kt", the default JVM class would be ChannelAssetsModuleKtKt; this
 * annotation keeps Java callers on ChannelAssetsModuleKt.getChannelAssetsModule().
 */
@file:JvmName("ChannelAssetsModuleKt")

package com.melvivik.sdk.channels.main.features.asset.common.di

import androidx.lifecycle.SavedStateHandle
import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.delegate.captions.LatestCaptionsSettingsProvider
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.usecases.GetClutchVideoCaptionUrlUseCase
import com.melvivik.sdk.channels.base.repositories.usecases.LoadMSQTextualSolutionUseCase
import com.melvivik.sdk.channels.base.repositories.usecases.ObtainClutchSignedVideoUrlUseCase
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelPracticeAssetScreenAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelVideoAssetScreenAnalyticsMediator
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.ChannelMcqSolutionLauncher
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.ChannelMcqSolutionLauncherImpl
import com.melvivik.sdk.channels.main.features.asset.mcqSolution.McqSolutionViewModel
import com.melvivik.sdk.channels.main.features.asset.practice.external.ChannelPracticeAssetLauncher
import com.melvivik.sdk.channels.main.features.asset.practice.external.ChannelPracticeAssetLauncherImpl
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetViewModel
import com.melvivik.sdk.channels.main.features.asset.video.external.ChannelVideoAssetLauncher
import com.melvivik.sdk.channels.main.features.asset.video.external.ChannelVideoAssetLauncherImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelsVideoAssetPlayerViewModel
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchViewModel
import com.melvivik.sdk.channels.main.features.channel.search.usecase.NativeSearchUseCase
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import com.melvivik.sdk.channels.main.features.comments.viewmodel.CommentsViewModel
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelper
import com.melvivik.sdk.channels.network.services.channels.McqSolutionRepositoryImpl
import org.koin.dsl.module

/**
 * Building the module only records definitions; nothing is constructed until a get resolves it,
 * and a type missing from every loaded module makes Koin throw at that moment rather than at
 * startup.
 */
val channelAssetsModule =
    module {
        // Launchers take no dependencies and are keyed by their interface type, so consumers must
        // request ChannelVideoAssetLauncher, ChannelPracticeAssetLauncher or
        // ChannelMcqSolutionLauncher, not the Impl classes.
        single<ChannelVideoAssetLauncher> { ChannelVideoAssetLauncherImpl() }
        single<ChannelPracticeAssetLauncher> { ChannelPracticeAssetLauncherImpl() }
        single<ChannelMcqSolutionLauncher> { ChannelMcqSolutionLauncherImpl() }

        // Created once per container on first request, then handed to the video, practice and
        // exam-prep view models alike.
        single<ChannelVideoAssetPlayerFactory> {
            ChannelVideoAssetPlayerFactory(
                get<BoclipsVideoInfoRepository>(),
                get<ObtainClutchSignedVideoUrlUseCase>(),
                get<GetClutchVideoCaptionUrlUseCase>(),
                get<LatestCaptionsSettingsProvider>(),
            )
        }
        // Each resolution yields a fresh view model, so two screens that each resolve it receive
        // separate instances.
        factory {
            // Arguments are passed by position, so the order of get calls must match the
            // constructor; this model takes ChannelsSdkEventDispatcher before
            // IsUserAnonymousUseCase, the reverse of the two practice models below.
            ChannelsVideoAssetPlayerViewModel(
                get<ChannelVideoAssetPlayerFactory>(),
                get<CommentsViewModel>(),
                get<PearsonChannelsRepository>(),
                get<AssetCountViewingRepository>(),
                get<FreemiumSubscriptionManager>(),
                get<FreemiumAsMediatorUseCase>(),
                get<AssetVotingUseCase>(),
                get<CompletionInteractor>(),
                get<OpenSubscriptionUrlEventSender>(),
                get<OpenMyAccountEventSender>(),
                get<ChannelVideoAssetScreenAnalyticsMediator>(),
                get<ChannelsSdkEventDispatcher>(),
                get<IsUserAnonymousUseCase>(),
                get<Resources>(),
                get<ChannelProgressRepository>(),
                get<ImageRetrieverHelper>(),
            )
        }

        factory {
            // Takes the same types as the video model except for the practice analytics mediator
            // and LoadMSQTextualSolutionUseCase; here ImageRetrieverHelper precedes
            // ChannelProgressRepository.
            ChannelPracticeAssetViewModel(
                get<ChannelVideoAssetPlayerFactory>(),
                get<CommentsViewModel>(),
                get<PearsonChannelsRepository>(),
                get<AssetCountViewingRepository>(),
                get<FreemiumSubscriptionManager>(),
                get<FreemiumAsMediatorUseCase>(),
                get<AssetVotingUseCase>(),
                get<CompletionInteractor>(),
                get<OpenSubscriptionUrlEventSender>(),
                get<OpenMyAccountEventSender>(),
                get<ChannelPracticeAssetScreenAnalyticsMediator>(),
                get<IsUserAnonymousUseCase>(),
                get<ChannelsSdkEventDispatcher>(),
                get<Resources>(),
                get<ImageRetrieverHelper>(),
                get<ChannelProgressRepository>(),
                get<LoadMSQTextualSolutionUseCase>(),
            )
        }

        factory {
            // Takes the same types as ChannelPracticeAssetViewModel, but ImageRetrieverHelper
            // comes last, after LoadMSQTextualSolutionUseCase, so an argument list cannot be
            // copied unchanged from one practice model to the other.
            ExamPrepPracticeAssetViewModel(
                get<ChannelVideoAssetPlayerFactory>(),
                get<CommentsViewModel>(),
                get<PearsonChannelsRepository>(),
                get<AssetCountViewingRepository>(),
                get<FreemiumSubscriptionManager>(),
                get<FreemiumAsMediatorUseCase>(),
                get<AssetVotingUseCase>(),
                get<CompletionInteractor>(),
                get<OpenSubscriptionUrlEventSender>(),
                get<OpenMyAccountEventSender>(),
                get<ChannelPracticeAssetScreenAnalyticsMediator>(),
                get<IsUserAnonymousUseCase>(),
                get<ChannelsSdkEventDispatcher>(),
                get<Resources>(),
                get<ChannelProgressRepository>(),
                get<LoadMSQTextualSolutionUseCase>(),
                get<ImageRetrieverHelper>(),
            )
        }

        factory {
            // Requests the concrete McqSolutionRepositoryImpl, so it resolves only if some loaded
            // module registers or binds that exact class; SavedStateHandle must likewise be
            // resolvable where this view model is requested.
            McqSolutionViewModel(
                get<McqSolutionRepositoryImpl>(),
                get<SavedStateHandle>(),
            )
        }

        factory {
            // Resources here is the SDK type from base.addons, not Android's Resources class.
            NativeSearchViewModel(
                get<Resources>(),
                get<NativeSearchUseCase>(),
            )
        }
    }
