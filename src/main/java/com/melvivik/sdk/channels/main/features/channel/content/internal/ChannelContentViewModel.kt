package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegate
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentTab
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.AudioProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelContentOptionsRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.repositories.channels.ChannelsBookmarksRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.repositories.usecases.LoadMSQTextualSolutionUseCase
import com.melvivik.sdk.channels.base.storage.brisabex.BrisaBexStorage
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.SelectExploreFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectPracticeFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectStudyFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectTocItemAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectVideoAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.b2s.B2sAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenExploreSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenFlashcardsAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.worksheet.WorksheetAnalyticsManager
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.analytics.usecase.AudioPlayingFirstTimeUseCase
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import com.melvivik.sdk.channels.main.features.channel.brisabex.NewBrisaBexEntryPointsAbTestingEnabledUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.ProblemAssetsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.SearchByBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.downloader.FileDownloaderManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.AutoEnrollmentManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckEnrollmentOnDismissUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.LoadEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeeplinksHandler
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.features.completion.GetChannelAssetCompletionInfoUseCase
import com.melvivik.sdk.channels.main.helpers.AudioRetrieverHelper
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelper
import kotlin.properties.Delegates
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Almost every dependency and flow here is lateinit. Reading any of them before it has been
 * assigned throws UninitializedPropertyAccessException, so assignments must happen before the
 * first read.
 */
internal class ChannelContentViewModel : ViewModel(), e_2 {

    private lateinit var channelRepository: PearsonChannelsRepository
    /**
     * The underscore-prefixed flows are the mutable holders. Each must be assigned before anything
     * collects from it or writes to it.
     */
    private lateinit var _state: MutableStateFlow<ChannelContentScreenState>
    private lateinit var _assetsViewState: MutableStateFlow<ChannelAssetsViewsPojo>
    private lateinit var _oneTimeEvents: MutableSharedFlow<ChannelContentScreenOneTimeEvent>

    private lateinit var channelMapper: ChannelDtoToPojoMapper
    private lateinit var studyChannelAnalyticsManager: StudyChannelAnalyticsManager
    private lateinit var videoAssetAnalyticsManager: SelectVideoAssetAnalyticsManager
    private lateinit var videoAssetOneTimeUseCase: SendVideoPlayingAnalyticsOneTimeUseCase
    private lateinit var audioPlayingFirstTimeUseCase: AudioPlayingFirstTimeUseCase
    private lateinit var practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager
    private lateinit var tocItemAnalyticsManager: SelectTocItemAnalyticsManager
    private lateinit var studyFlowAnalyticsManager: SelectStudyFlowAnalyticsManager
    private lateinit var exploreFlowAnalyticsManager: SelectExploreFlowAnalyticsManager
    private lateinit var practiceFlowAnalyticsManager: SelectPracticeFlowAnalyticsManager
    private lateinit var completionAnalyticsManager: CompletionAnalyticsManager
    private lateinit var b2sAnalyticsManager: B2sAnalyticsManager
    private lateinit var worksheetAnalyticsManager: WorksheetAnalyticsManager
    private lateinit var commonAnalyticsMediator: ChannelContentScreenCommonEventsAnalyticsMediator
    private lateinit var exploreAnalyticsMediator: ChannelContentScreenExploreSectionAnalyticsMediator
    private lateinit var learnAnalyticsMediator: ChannelContentScreenLearnSectionAnalyticsMediator
    private lateinit var flashcardsAnalyticsMediator: ChannelContentScreenFlashcardsAnalyticsMediator
    private lateinit var coursePermissionInfoRepository: CoursePermissionInfoRepository
    private lateinit var channelsBookmarksRepository: ChannelsBookmarksRepository
    private lateinit var channelProgressRepository: ChannelProgressRepository
    /**
     * Keys are ChannelTopic, so lookups depend on its equals and hashCode. Values are nullable.
     * get returns null both for a missing topic and for a topic stored with null, so containsKey
     * is the only way to tell them apart.
     */
    private val currentChaptersStateWithTopicsStorage: MutableMap<ChannelTopic, ChannelContentScreenState.ChannelContentBaseWithDataState?>
    private lateinit var eventDispatcher: ChannelsSdkEventDispatcher
    private lateinit var deepLinkHandler: ChannelContentDeeplinksHandler
    private lateinit var subscriptionManager: FreemiumSubscriptionManager
    private lateinit var freemiumUseCase: FreemiumAsMediatorUseCase
    private lateinit var votingUseCase: AssetVotingUseCase
    private lateinit var completionInteractor: CompletionInteractor
    private lateinit var openSubscriptionUrlEventSender: OpenSubscriptionUrlEventSender
    private lateinit var openMyAccountEventSender: OpenMyAccountEventSender
    private lateinit var resources: Resources
    private lateinit var isUserAnonymous: IsUserAnonymousUseCase
    private lateinit var getChannelAssetCompletionInfoUseCase: GetChannelAssetCompletionInfoUseCase
    private lateinit var tocSelectionBookmarksDelegate: TOCSelectionBookmarksDelegate
    private lateinit var loadEnrollmentUseCase: LoadEnrollmentUseCase
    private lateinit var getLocalEnrollmentUseCase: GetLocalEnrollmentUseCase
    private lateinit var checkEnrollmentOnDismissUseCase: CheckEnrollmentOnDismissUseCase
    private lateinit var autoEnrollmentManager: AutoEnrollmentManager
    private lateinit var getChannelTextBooksUseCase: GetChannelTextBooksUseCase
    private lateinit var problemAssetsUseCase: ProblemAssetsUseCase
    private lateinit var abTestingFeatureRepository: AbTestingFeatureRepository
    private lateinit var newBrisaBexEntryPointsAbTestingEnabled: NewBrisaBexEntryPointsAbTestingEnabledUseCase
    private lateinit var searchByBookUseCase: SearchByBookUseCase
    private lateinit var channelsLocalSource: ChannelsLocalDataSource
    private lateinit var channelsResponseToCoursePojoMappers: ChannelsResponseToCoursePojoMappers
    private lateinit var fileDownloaderManager: FileDownloaderManager
    private lateinit var networkConfigProvider: NetworkConfigProvider
    private lateinit var brisaBexStorage: BrisaBexStorage
    private lateinit var imageRetrieverHelper: ImageRetrieverHelper
    private lateinit var audioRetrieverHelper: AudioRetrieverHelper
    private lateinit var audioProgressRepository: AudioProgressRepository

    private lateinit var contentOptionsRepository: ChannelContentOptionsRepository

    private lateinit var assetCountViewingRepository: AssetCountViewingRepository

    /**
     * Starts false on every new instance of this ViewModel.
     */
    private var channelProgressUpdated = false

    /**
     * Completion info keyed by a String id. An id missing from the map yields null from get.
     */
    private lateinit var assetsCompletionState: StateFlow<Map<String, CompletionAssetInfoDto>>
    private lateinit var newBrisaBexEntryPointsEnabledState: StateFlow<Boolean>

    private lateinit var pageUpdateCounter: MutableStateFlow<Int>
    /**
     * Null until a job is stored. A stored Job can still be one that has already completed or been
     * cancelled, so non-null does not mean it is running.
     */
    private var learnUpdateSolutionJob: Job? = null
    private lateinit var loadMSQTextualSolutionUseCase: LoadMSQTextualSolutionUseCase

    init {
        currentChaptersStateWithTopicsStorage = hashMapOf()
    }

    /**
     * Null until a user is stored, so every read must handle null.
     */
    private var user: User? = null
    private var lastMeaningfulAssetId: String? = null
    /**
     * Null until a state is first recorded. It holds only the with-data variant of
     * ChannelContentScreenState.
     */
    private var previousTriggeredChangeState: ChannelContentScreenState.ChannelContentBaseWithDataState? = null

    private lateinit var videoPlayerFactory: ChannelVideoAssetPlayerFactory

    private lateinit var channelTab: ChannelTab
    private lateinit var _practiceVideoSolutions: List<ChannelAsset>

    /**
     * Writable per-asset card flows, keyed by ChannelAsset, so lookups rely on ChannelAsset
     * equality.
     */
    private lateinit var _practiceCardStates: Map<ChannelAsset, MutableStateFlow<PracticeCardState>>
    /**
     * Same value type as the map above, but typed as read-only StateFlow so it cannot emit through
     * this reference.
     */
    private lateinit var practiceCardStates: Map<ChannelAsset, StateFlow<PracticeCardState>>

    private lateinit var completionAnalyticsParams: MutableSharedFlow<AssetCompletionAnalyticsParams>

    /**
     * Delegates.notNull keeps this a non-null String without an initial value. Reading it before
     * the first assignment throws IllegalStateException, not the
     * UninitializedPropertyAccessException that the lateinit fields throw.
     */
    private var lastFetchedChannelId: String by Delegates.notNull()
    /**
     * Defaults to false, meaning the data is not marked as local-only until this is set.
     */
    private var isCurrentDataJustLocal: Boolean = false
    /**
     * Playback positions as Float values keyed by a String id. Being lateinit, the map itself must
     * be assigned before the first lookup.
     */
    private lateinit var lastPlaybackPositions: Map<String, Float>
    private lateinit var lastSelectedTab: ChannelContentTab

    private lateinit var learnTextSolutions: Map<String, String>

    /**
     * Per-course Boolean flags keyed by a String id, held in a MutableStateFlow. Collectors see a
     * change only when a new Map that is not equal to the current one is set.
     */
    private lateinit var courseDeletionPermissions: MutableStateFlow<Map<String, Boolean>>

    private lateinit var getUserUseCase: GetUserUseCase
    private lateinit var abTestingFeatures: StateFlow<List<AbTestingFeature>>

    /**
     * Holds the most recent first-init intent. Reading it before any has been stored throws.
     */
    private lateinit var lastInitIntent: ChannelContentIntent.IntentForChannelFirstInit
    private lateinit var enrollmentLocalData: EnrollmentData
}
