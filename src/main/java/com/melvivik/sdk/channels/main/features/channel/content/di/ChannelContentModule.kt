package com.melvivik.sdk.channels.main.features.channel.content.di

import com.melvivik.sdk.channels.main.features.asset.video.external.ChannelVideoAssetLauncher
import com.melvivik.sdk.channels.main.features.asset.video.external.ChannelVideoAssetLauncherImpl
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.RemoveSchemaAndChannelsFromPathUseCase
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncher
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherImpl
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentInternalLauncher
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyInterface
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Definitions are created lazily. A missing dependency fails only when the owning definition is
 * first resolved, not when this module is loaded.
 */
val channelContentModule = module {

    // Bound only to the interface type. Asking Koin for ChannelContentLauncherImpl directly will
    // not resolve.
    single<ChannelContentLauncher> {
        ChannelContentLauncherImpl()
    }

    single {
        // Each get() is resolved by its parameter's type, so these four dependencies must be
        // defined in some loaded module.
        CourseStudyInterface(
            get(),
            get(),
            get(),
            get()
        )
    }

    // This is a singleton, so every caller shares one launcher for the life of the Koin
    // application.
    single<ChannelVideoAssetLauncher> {
        ChannelVideoAssetLauncherImpl()
    }

    single {
        RemoveSchemaAndChannelsFromPathUseCase()
    }

    single {
        // The two launchers are not declared in this module. They must be supplied by another
        // module loaded with this one.
        ChannelContentInternalLauncher(
            fullScreenPlayerLauncher = get(),
            fullScreenImageViewerLauncher = get()
        )
    }

    // This is scoped to the ViewModelStoreOwner, so one instance survives configuration changes
    // for that screen. Every argument below needs a definition, or creating the view model throws.
    viewModel {
        ChannelContentViewModel(
            channelVideoAssetPlayerFactory = get(),
            pearsonChannelsRepository = get(),
            studyChannelAnalyticsManager = get(),
            selectVideoAssetAnalyticsManager = get(),
            selectPracticeAssetAnalyticsManager = get(),
            completionAnalyticsManager = get(),
            b2sAnalyticsManager = get(),
            selectTocItemAnalyticsManager = get(),
            selectStudyFlowAnalyticsManager = get(),
            selectExploreFlowAnalyticsManager = get(),
            selectPracticeFlowAnalyticsManager = get(),
            coursePermissionInfoRepository = get(),
            channelProgressRepository = get(),
            channelsBookmarksRepository = get(),
            channelContentOptionsRepository = get(),
            assetCountViewingRepository = get(),
            channelsSdkEventDispatcher = get(),
            channelContentDeeplinksHandler = get(),
            freemiumSubscriptionManager = get(),
            sendVideoPlayingAnalyticsOneTimeUseCase = get(),
            audioPlayingFirstTimeUseCase = get(),
            freemiumAsMediatorUseCase = get(),
            assetVotingUseCase = get(),
            openSubscriptionUrlEventSender = get(),
            channelContentScreenCommonEventsAnalyticsMediator = get(),
            channelContentScreenExploreSectionAnalyticsMediator = get(),
            channelContentScreenLearnSectionAnalyticsMediator = get(),
            channelContentScreenFlashcardsAnalyticsMediator = get(),
            openMyAccountEventSender = get(),
            completionInteractor = get(),
            resources = get(),
            isUserAnonymousUseCase = get(),
            getChannelAssetCompletionInfoUseCase = get(),
            imageBlockContentTypeUrlMapper = get(),
            sharedDataHolder = get(),
            tocSelectionBookmarksDelegate = get(),
            loadEnrollmentUseCase = get(),
            problemAssetsUseCase = get(),
            getLocalEnrollmentUseCase = get(),
            checkEnrollmentOnDismissUseCase = get(),
            autoEnrollmentManager = get(),
            getChannelTextBooksUseCase = get(),
            abTestingFeatureRepository = get(),
            newBrisaBexEntryPointsAbTestingEnabledUseCase = get(),
            channelsLocalDataSource = get(),
            searchByBookUseCase = get(),
            mappers = get(),
            fileDownloaderManager = get(),
            networkConfigProvider = get(),
            worksheetAnalyticsManager = get(),
            brisaBexStorage = get(),
            getUserUseCase = get(),
            loadMSQTextualSolutionUseCase = get(),
            imageRetrieverHelper = get(),
            audioRetrieverHelper = get(),
            audioProgressRepository = get(),
        )
    }
}
