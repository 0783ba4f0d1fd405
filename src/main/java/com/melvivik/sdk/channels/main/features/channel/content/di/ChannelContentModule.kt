/*
 * Registers the channel-content feature's objects with a Koin container so other code can obtain
 * them by type. The launchers, the course-study object, the path use case and the internal
 * launcher are singletons shared by every requester. The view model is created per ViewModel owner
 * instead. Every constructor argument is filled by get(), so each parameter type must be bound in
 * a module loaded into the same container, or resolution fails when that object is first
 * requested.
 */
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
 * Defining the module creates nothing; each factory lambda runs lazily on the first request for
 * its type.
 */
val channelContentModule = module {

    // Bound under the interface type only, so a request for ChannelContentLauncherImpl itself
    // finds no definition here.
    single<ChannelContentLauncher> {
        ChannelContentLauncherImpl()
    }

    // The four positional get() calls are resolved from the constructor's parameter types in
    // order, so two parameters of the same type resolve to the same definition.
    single {
        CourseStudyInterface(
            get(),
            get(),
            get(),
            get()
        )
    }

    // Like the content launcher, this is exposed only through its interface type.
    single<ChannelVideoAssetLauncher> {
        ChannelVideoAssetLauncherImpl()
    }

    // Takes no dependencies, so one shared instance is built on first use.
    single {
        RemoveSchemaAndChannelsFromPathUseCase()
    }

    // Neither launcher passed here is defined in this module, so both must come from another
    // loaded module.
    single {
        ChannelContentInternalLauncher(
            fullScreenPlayerLauncher = get(),
            fullScreenImageViewerLauncher = get()
        )
    }

    // Every dependency is resolved when the owner first requests the view model, so a missing
    // binding for any of these parameters surfaces then rather than at container start.
    viewModel {
        ChannelContentViewModel(
            videoPlayerFactory = get(),
            channelRepository = get(),
            studyChannelAnalyticsManager = get(),
            videoAssetAnalyticsManager = get(),
            practiceAssetAnalyticsManager = get(),
            completionAnalyticsManager = get(),
            b2sAnalyticsManager = get(),
            tocItemAnalyticsManager = get(),
            studyFlowAnalyticsManager = get(),
            exploreFlowAnalyticsManager = get(),
            practiceFlowAnalyticsManager = get(),
            coursePermissionInfoRepository = get(),
            channelProgressRepository = get(),
            channelsBookmarksRepository = get(),
            contentOptionsRepository = get(),
            assetCountViewingRepository = get(),
            eventDispatcher = get(),
            deepLinkHandler = get(),
            subscriptionManager = get(),
            videoAssetOneTimeUseCase = get(),
            audioPlayingFirstTimeUseCase = get(),
            freemiumUseCase = get(),
            votingUseCase = get(),
            openSubscriptionUrlEventSender = get(),
            commonAnalyticsMediator = get(),
            exploreAnalyticsMediator = get(),
            learnAnalyticsMediator = get(),
            flashcardsAnalyticsMediator = get(),
            openMyAccountEventSender = get(),
            completionInteractor = get(),
            resources = get(),
            isUserAnonymous = get(),
            getChannelAssetCompletionInfoUseCase = get(),
            imageBlockUrlMapper = get(),
            sharedDataHolder = get(),
            tocSelectionBookmarksDelegate = get(),
            loadEnrollmentUseCase = get(),
            problemAssetsUseCase = get(),
            getLocalEnrollmentUseCase = get(),
            checkEnrollmentOnDismissUseCase = get(),
            autoEnrollmentManager = get(),
            getChannelTextBooksUseCase = get(),
            abTestingFeatureRepository = get(),
            newBrisaBexEntryPointsAbTestingEnabled = get(),
            channelsLocalSource = get(),
            searchByBookUseCase = get(),
            channelsResponseToCoursePojoMappers = get(),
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
