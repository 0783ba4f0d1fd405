/*
 * Builds each channels repository, delegate and use case from dependencies the caller passes in,
 * and returns it as its interface type so callers never see the implementation class. The object
 * holds no state, and each call constructs a new instance, so whether one is shared depends on how
 * the caller registers it. Some results feed others, so those must exist first: the bookmarks
 * repository is an argument of the TOC selection repository, the progress repository of the
 * my-course repository, and the update-time delegate of the channels repository. Both asset-view
 * repositories work on the views-counter storage: one writes the gap between views and the other
 * reads it.
 */
package com.melvivik.sdk.channels.repositories

import com.melvivik.sdk.channels.base.network.services.channels.CommentsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.CourseStudyRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.UserRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.CommentsRepository
import com.melvivik.sdk.channels.base.repositories.channels.CourseStudyRepository
import com.melvivik.sdk.channels.base.repositories.channels.UserRepository
import com.melvivik.sdk.channels.base.network.services.channels.BrisaBexRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.ClutchVideoSignedUrlRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.BrisaBexRepository
import com.melvivik.sdk.channels.base.repositories.channels.ClutchVideoInfoRepository
import com.melvivik.sdk.channels.repositories.channels.BrisaBexRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.ClutchVideoInfoRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.CommentsRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.CourseStudyRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.UserRepositoryImpl
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.network.services.channels.AssetViewsCounterRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoInfoRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FreemiumUserAssetsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.SubscriptionRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingGapDurationRepository
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.BoclipsVideoTokenRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository
import com.melvivik.sdk.channels.base.repositories.channels.FreemiumUserAssetsRepository
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository
import com.melvivik.sdk.channels.base.storage.audio.AudioProgressStorage
import com.melvivik.sdk.channels.base.storage.channels.content.ContentOptionsStorage
import com.melvivik.sdk.channels.base.storage.progress.ChannelProgressStorage
import com.melvivik.sdk.channels.base.storage.viewcounting.ChannelsAssetViewsCounterStorage
import com.melvivik.sdk.channels.repositories.channels.AssetCountViewingGapDurationRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.AssetCountViewingRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.AudioProgressRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.BoclipsVideoInfoRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.BoclipsVideoTokenRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.ChannelContentOptionsRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.ChannelProgressRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.FreemiumUserAssetsRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.SubscriptionRepositoryImpl
import com.melvivik.sdk.channels.base.analytics.ChannelAiGenAnalyticsHelper
import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegate
import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegateImpl
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToProCoursePojoMappers
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.network.services.channels.BrazeRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsAndPracticeAssetUpdateTimeSource
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.FlashcardsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.MyCourseRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PracticeRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.SchoolsInfoRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.StartYourStudiesRemoteDataSource
import com.melvivik.sdk.channels.base.network.services.channels.TOCSelectionLocalDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.courses.CoursePermissionInfoProvider
import com.melvivik.sdk.channels.base.providers.eventlaunchlocation.AppActivityAreaInfoProvider
import com.melvivik.sdk.channels.base.repositories.channels.BrazeRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.base.network.services.channels.McqSolutionRepository
import com.melvivik.sdk.channels.base.repositories.channels.MyCourseRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.channels.PracticeRepository
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.base.delegate.UpdateTimeComparatorDelegate
import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.repositories.channels.coursestudy.tocselection.TOCSelectionRepository
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import com.melvivik.sdk.channels.base.repositories.common.ChannelsAppActivityAreaInfoRepository
import com.melvivik.sdk.channels.base.repositories.usecases.GetClutchVideoCaptionUrlUseCase
import com.melvivik.sdk.channels.base.storage.assets.ChannelsAndPracticeAssetUpdateTimeStorage
import com.melvivik.sdk.channels.base.storage.bookmarks.ChannelsBookmarksStorage
import com.melvivik.sdk.channels.base.storage.course.CoursePermissionLocalStorage
import com.melvivik.sdk.channels.base.storage.eventlocation.ChannelsAppActivityAreaInfoLocalStorage
import com.melvivik.sdk.channels.base.storage.shared.SharedDataHolder
import com.melvivik.sdk.channels.base.storage.subscription.SubscriptionLastLocationStorage
import com.melvivik.sdk.channels.network.api.channels.CompletionAssetsApi
import com.melvivik.sdk.channels.network.services.channels.McqSolutionRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.BrazeRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.ChannelsBookmarksRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.ChannelsRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.CompletionAssetsRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.EnrollmentRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.FlashcardsRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.MyCourseRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.PracticeRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.SchoolsInfoRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.StartYourStudiesRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.SubscriptionLastLocationRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.coursestudy.CoursePermissionInfoRepositoryImpl
import com.melvivik.sdk.channels.repositories.channels.coursestudy.tocselection.TOCSelectionRepositoryImpl
import com.melvivik.sdk.channels.repositories.common.ChannelsAppActivityAreaInfoRepositoryImpl

/**
 * Builds the channels repositories for the SDK's Koin modules (RepositoriesFactoryDefinition and
 * the repository definitions hand in the data sources and stores they resolve).
 */
object RepositoriesFactory {

    /**
     * Many parameter names differ from the constructor's, so they are passed by name, and the
     * asset update-time storage becomes localUpdateTimeStorage. The delegate argument is the kind
     * getUpdateTimeComparatorDelegate builds over that same storage type.
     */
    fun getPearsonChannelsRepository(
        pearsonChannelsRemoteDataSource: PearsonChannelsRemoteDataSource,
        channelsLocalDataSource: ChannelsLocalDataSource,
        authProvider: AuthProvider,
        updateTimeComparatorDelegate: UpdateTimeComparatorDelegate,
        channelsAndPracticeAssetUpdateTimeStorage: ChannelsAndPracticeAssetUpdateTimeStorage,
        gson: Gson,
        sharedDataHolder: SharedDataHolder,
        channelsResponseToCoursePojoMappers: ChannelsResponseToCoursePojoMappers,
        channelsResponseToProCoursePojoMappers: ChannelsResponseToProCoursePojoMappers,
        channelAiGenAnalyticsHelper: ChannelAiGenAnalyticsHelper,
    ): PearsonChannelsRepository = ChannelsRepositoryImpl(
        remoteDataSource = pearsonChannelsRemoteDataSource,
        localDataSource = channelsLocalDataSource,
        authProvider = authProvider,
        updateTimeComparatorDelegate = updateTimeComparatorDelegate,
        localUpdateTimeStorage = channelsAndPracticeAssetUpdateTimeStorage,
        channelsResponseToCoursePojoMappers = channelsResponseToCoursePojoMappers,
        channelsResponseToProCoursePojoMappers = channelsResponseToProCoursePojoMappers,
        channelAiGenAnalyticsHelper = channelAiGenAnalyticsHelper,
        gson = gson,
        sharedDataHolder = sharedDataHolder,
    )

    /**
     * Passed positionally: the update-time source first, then the local update-time storage.
     */
    fun getUpdateTimeComparatorDelegate(
        channelsAndPracticeAssetUpdateTimeSource: ChannelsAndPracticeAssetUpdateTimeSource,
        channelsAndPracticeAssetUpdateTimeStorage: ChannelsAndPracticeAssetUpdateTimeStorage,
    ): UpdateTimeComparatorDelegate = UpdateTimeComparatorDelegateImpl(
        channelsAndPracticeAssetUpdateTimeSource,
        channelsAndPracticeAssetUpdateTimeStorage,
    )

    /**
     * Passed positionally in parameter order: local data source, remote data source, error
     * handler.
     */
    fun getEnrollmentRepository(
        localDataSource: ChannelsLocalDataSource,
        remoteDataSource: PearsonChannelsRemoteDataSource,
        errorHandler: ErrorHandler,
    ): EnrollmentRepository = EnrollmentRepositoryImpl(localDataSource, remoteDataSource, errorHandler)

    /**
     * Needs a ChannelProgressRepository, so getChannelProgressRepository has to be resolved before
     * this one.
     */
    fun getMyCourseRepository(
        authProvider: AuthProvider,
        remoteDataSource: MyCourseRemoteDataSource,
        localDataSource: ChannelsLocalDataSource,
        channelProgressRepository: ChannelProgressRepository,
    ): MyCourseRepository = MyCourseRepositoryImpl(authProvider, remoteDataSource, localDataSource, channelProgressRepository)

    /**
     * The constructor takes the local data source first, so the two data sources swap places
     * relative to this method's parameters.
     */
    fun getFlashcardsRepository(
        flashcardsRemoteDataSource: FlashcardsRemoteDataSource,
        channelsLocalDataSource: ChannelsLocalDataSource,
        errorHandler: ErrorHandler,
    ): FlashcardsRepository = FlashcardsRepositoryImpl(channelsLocalDataSource, flashcardsRemoteDataSource, errorHandler)

    /**
     * Takes the completion API itself rather than a remote data source, together with auth, the
     * error handler and the channels local store.
     */
    fun getCompletionAssetsInfoRepository(
        completionAssetsApi: CompletionAssetsApi,
        authProvider: AuthProvider,
        errorHandler: ErrorHandler,
        channelsLocalDataSource: ChannelsLocalDataSource,
    ): CompletionAssetsRepository =
        CompletionAssetsRepositoryImpl(completionAssetsApi, authProvider, errorHandler, channelsLocalDataSource)

    /**
     * Passes its single remote data source straight to the implementation.
     */
    fun getSchoolsInfoRepository(remoteDataSource: SchoolsInfoRemoteDataSource): SchoolsInfoRepository =
        SchoolsInfoRepositoryImpl(remoteDataSource)

    /**
     * Gson is handed in as the second constructor argument, beside the remote data source.
     */
    fun getStartStudiesRepository(
        startYourStudiesRemoteDataSource: StartYourStudiesRemoteDataSource,
        gson: Gson,
    ): StartStudiesRepository = StartYourStudiesRepositoryImpl(startYourStudiesRemoteDataSource, gson)

    /**
     * Wraps its one remote data source, with no other dependency.
     */
    fun getBrazeRepository(brazeRemoteDataSource: BrazeRemoteDataSource): BrazeRepository =
        BrazeRepositoryImpl(brazeRemoteDataSource)

    /**
     * Wraps its one remote data source, with no other dependency.
     */
    fun getPracticeRepository(remoteDataSource: PracticeRemoteDataSource): PracticeRepository =
        PracticeRepositoryImpl(remoteDataSource)

    /**
     * Bookmark storage and auth provider go in positionally. The result is itself an input to
     * getTOCSelectionRepository.
     */
    fun getChannelsBookmarksRepository(
        localDataSource: ChannelsBookmarksStorage,
        authProvider: AuthProvider,
    ): ChannelsBookmarksRepository = ChannelsBookmarksRepositoryImpl(localDataSource, authProvider)

    /**
     * The second argument is the bookmarks repository, despite being named as a local data source,
     * so the bookmarks repository must be built before this.
     */
    fun getTOCSelectionRepository(
        tocSelectionLocalDataSource: TOCSelectionLocalDataSource,
        channelBookmarksLocalDataSource: ChannelsBookmarksRepository,
        authProvider: AuthProvider,
    ): TOCSelectionRepository =
        TOCSelectionRepositoryImpl(tocSelectionLocalDataSource, channelBookmarksLocalDataSource, authProvider)

    /**
     * Uses the same TOC selection local data source type as getTOCSelectionRepository, but with no
     * bookmarks dependency.
     */
    fun getChannelHasVisitedDelegate(
        tocSelectionLocalDataSource: TOCSelectionLocalDataSource,
        authProvider: AuthProvider,
    ): TOCSelectionBookmarksDelegate = TOCSelectionBookmarksDelegateImpl(tocSelectionLocalDataSource, authProvider)

    /**
     * The last-location repository sits over local storage only.
     */
    fun getSubscriptionLastLocationRepository(
        subscriptionLastLocationStorage: SubscriptionLastLocationStorage,
    ): SubscriptionLastLocationRepository = SubscriptionLastLocationRepositoryImpl(subscriptionLastLocationStorage)

    /**
     * The repository's cache starts from the host's launch locations.
     */
    fun getChannelsAppActivityAreaInfoRepository(
        localStorage: ChannelsAppActivityAreaInfoLocalStorage,
        provider: AppActivityAreaInfoProvider,
    ): ChannelsAppActivityAreaInfoRepository =
        ChannelsAppActivityAreaInfoRepositoryImpl(localStorage).apply { initCacheFromArgs(provider) }

    /**
     * Returns the course permission info repository, despite the method name. Both arguments are
     * passed by name.
     */
    fun getExistingCoursesRepository(
        coursePermissionInfoProvider: CoursePermissionInfoProvider,
        coursePermissionLocalStorage: CoursePermissionLocalStorage,
    ): CoursePermissionInfoRepository = CoursePermissionInfoRepositoryImpl(
        coursePermissionInfoProvider = coursePermissionInfoProvider,
        coursePermissionLocalStorage = coursePermissionLocalStorage,
    )

    /**
     * Takes the network config provider rather than a remote data source, along with the channels
     * local data source.
     */
    fun getMcqSolutionRepository(
        networkConfigProvider: NetworkConfigProvider,
        channelsLocalDataSource: ChannelsLocalDataSource,
    ): McqSolutionRepository = McqSolutionRepositoryImpl(networkConfigProvider, channelsLocalDataSource)

    /**
     * Builds a use case, not a repository, from the network config provider alone.
     */
    fun getClutchVideoCaptionsUseCase(networkConfigProvider: NetworkConfigProvider): GetClutchVideoCaptionUrlUseCase =
        GetClutchVideoCaptionUrlUseCase(networkConfigProvider)

    /**
     * Wraps the AI tutor remote data source; the implementation reads the back end on every call.
     */
    fun getBrisaBexRepository(remoteDataSource: BrisaBexRemoteDataSource): BrisaBexRepository =
        BrisaBexRepositoryImpl(remoteDataSource)

    /**
     * Wraps its one remote data source.
     */
    fun getCommentsRepository(remoteDataSource: CommentsRemoteDataSource): CommentsRepository =
        CommentsRepositoryImpl(remoteDataSource)

    /**
     * Wraps its one remote data source.
     */
    fun getCourseStudyRepository(remoteDataSource: CourseStudyRemoteDataSource): CourseStudyRepository =
        CourseStudyRepositoryImpl(remoteDataSource)

    /**
     * Wraps its one remote data source.
     */
    fun getUserRepository(remoteDataSource: UserRemoteDataSource): UserRepository =
        UserRepositoryImpl(remoteDataSource)

    /**
     * Despite the method name, the result is typed as the video info repository, built over the
     * signed-URL data source.
     */
    fun getClutchSignedUrlRepository(remoteDataSource: ClutchVideoSignedUrlRemoteDataSource): ClutchVideoInfoRepository =
        ClutchVideoInfoRepositoryImpl(remoteDataSource)

    /**
     * The gap between counted views is stored in the views-counter storage, and a missing gap
     * reads back as 0.
     */
    fun getAssetCountViewingGapDurationRepository(
        storage: ChannelsAssetViewsCounterStorage,
    ): AssetCountViewingGapDurationRepository = AssetCountViewingGapDurationRepositoryImpl(storage)

    /**
     * Works on the same storage type as the gap repository. countAssetViewed drops records at
     * least one gap old and sends only when none is left for the asset. With a 60000 ms gap and a
     * view sent at 0, a view at 30000 is skipped and one at 60000 is sent. A record is written
     * only when the remote call reports success.
     */
    fun getAssetCountViewingRepository(
        storage: ChannelsAssetViewsCounterStorage,
        remoteDataSource: AssetViewsCounterRemoteDataSource,
    ): AssetCountViewingRepository = AssetCountViewingRepositoryImpl(storage, remoteDataSource)

    /**
     * Audio progress needs only the local audio progress storage.
     */
    fun getAudioProgressRepository(storage: AudioProgressStorage): AudioProgressRepository =
        AudioProgressRepositoryImpl(storage)

    /**
     * Receives the token remote data source directly, not the token repository that
     * getBoclipsTokenRepository builds.
     */
    fun getBoclipsInfoRepository(
        remoteDataSource: BoclipsVideoInfoRemoteDataSource,
        tokenDataSource: BoclipsVideoTokenRemoteDataSource,
    ): BoclipsVideoInfoRepository = BoclipsVideoInfoRepositoryImpl(remoteDataSource, tokenDataSource)

    /**
     * Wraps only the token remote data source.
     */
    fun getBoclipsTokenRepository(remoteDataSource: BoclipsVideoTokenRemoteDataSource): BoclipsVideoTokenRepository =
        BoclipsVideoTokenRepositoryImpl(remoteDataSource)

    /**
     * Content options are kept locally only, with the auth provider passed alongside.
     */
    fun getChannelContentOptionsRepository(
        localDataSource: ContentOptionsStorage,
        authProvider: AuthProvider,
    ): ChannelContentOptionsRepository = ChannelContentOptionsRepositoryImpl(localDataSource, authProvider)

    /**
     * Arguments are renamed by name: remoteDataSource becomes channelsRemoteSource and
     * channelsLocalDataSource becomes channelsLocalSource. localDataSource is the progress
     * storage, so the two local arguments are different types.
     */
    fun getChannelProgressRepository(
        remoteDataSource: PearsonChannelsRemoteDataSource,
        localDataSource: ChannelProgressStorage,
        authProvider: AuthProvider,
        channelsLocalDataSource: ChannelsLocalDataSource,
        channelsResponseToCoursePojoMappers: ChannelsResponseToCoursePojoMappers,
        channelsResponseToProCoursePojoMappers: ChannelsResponseToProCoursePojoMappers,
    ): ChannelProgressRepository = ChannelProgressRepositoryImpl(
        channelsRemoteSource = remoteDataSource,
        localDataSource = localDataSource,
        authProvider = authProvider,
        channelsLocalSource = channelsLocalDataSource,
        channelsResponseToCoursePojoMappers = channelsResponseToCoursePojoMappers,
        channelsResponseToProCoursePojoMappers = channelsResponseToProCoursePojoMappers,
    )

    /**
     * Remote first, then local, matching the constructor order.
     */
    fun getFreemiumUserInfoRepository(
        remoteDataSource: FreemiumUserAssetsRemoteDataSource,
        localDataSource: FreemiumUserAssetsLocalDataSource,
    ): FreemiumUserAssetsRepository = FreemiumUserAssetsRepositoryImpl(remoteDataSource, localDataSource)

    /**
     * Auth provider first, then the remote data source.
     */
    fun getSubscriptionRepository(
        authProvider: AuthProvider,
        remoteDataSource: SubscriptionRemoteDataSource,
    ): SubscriptionRepository = SubscriptionRepositoryImpl(authProvider, remoteDataSource)
}
