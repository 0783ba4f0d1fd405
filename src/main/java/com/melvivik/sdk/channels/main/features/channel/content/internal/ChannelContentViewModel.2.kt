package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegate
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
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
import com.melvivik.sdk.channels.base.storage.shared.SharedDataHolder
import com.melvivik.sdk.channels.main.ChannelsSdkEventDispatcher
import com.melvivik.sdk.channels.main.analytics.SelectExploreFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectPracticeFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectStudyFlowAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectTocItemAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectVideoAssetAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.b2s.B2sAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.completion.CompletionAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenCommonEventsAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenExploreSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenFlashcardsAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenLearnSectionAnalyticsMediator
import com.melvivik.sdk.channels.main.analytics.worksheet.WorksheetAnalyticsManager
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.analytics.usecase.AudioPlayingFirstTimeUseCase
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel for the channel content screen that also implements e_2. imageBlockUrlMapper and
 * sharedDataHolder are plain parameters, not properties, so they are only used while properties
 * are initialised. Every other dependency is kept for the ViewModel's lifetime.
 */
internal class ChannelContentViewModel (
    private val videoPlayerFactory: ChannelVideoAssetPlayerFactory,
    val channelRepository: PearsonChannelsRepository,
    val studyChannelAnalyticsManager: StudyChannelAnalyticsManager,
    private val videoAssetAnalyticsManager: SelectVideoAssetAnalyticsManager,
    private val videoAssetOneTimeUseCase: SendVideoPlayingAnalyticsOneTimeUseCase,
    private val audioPlayingFirstTimeUseCase: AudioPlayingFirstTimeUseCase,
    private val practiceAssetAnalyticsManager: SelectPracticeAssetAnalyticsManager,
    val tocItemAnalyticsManager: SelectTocItemAnalyticsManager,
    val studyFlowAnalyticsManager: SelectStudyFlowAnalyticsManager,
    private val exploreFlowAnalyticsManager: SelectExploreFlowAnalyticsManager,
    private val practiceFlowAnalyticsManager: SelectPracticeFlowAnalyticsManager,
    private val completionAnalyticsManager: CompletionAnalyticsManager,
    val b2sAnalyticsManager: B2sAnalyticsManager,
    private val worksheetAnalyticsManager: WorksheetAnalyticsManager,
    val commonAnalyticsMediator: ChannelContentScreenCommonEventsAnalyticsMediator,
    val exploreAnalyticsMediator: ChannelContentScreenExploreSectionAnalyticsMediator,
    val learnAnalyticsMediator: ChannelContentScreenLearnSectionAnalyticsMediator,
    val flashcardsAnalyticsMediator: ChannelContentScreenFlashcardsAnalyticsMediator,
    val coursePermissionInfoRepository: CoursePermissionInfoRepository,
    private val channelsBookmarksRepository: ChannelsBookmarksRepository,
    val channelProgressRepository: ChannelProgressRepository,
    val contentOptionsRepository: ChannelContentOptionsRepository,
    val assetCountViewingRepository: AssetCountViewingRepository,
    val eventDispatcher: ChannelsSdkEventDispatcher,
    val deepLinkHandler: ChannelContentDeeplinksHandler,
    val subscriptionManager: FreemiumSubscriptionManager,
    val freemiumUseCase: FreemiumAsMediatorUseCase,
    private val votingUseCase: AssetVotingUseCase,
    val completionInteractor: CompletionInteractor,
    private val openSubscriptionUrlEventSender: OpenSubscriptionUrlEventSender,
    private val openMyAccountEventSender: OpenMyAccountEventSender,
    private val resources: Resources,
    val isUserAnonymous: IsUserAnonymousUseCase,
    private val getChannelAssetCompletionInfoUseCase: GetChannelAssetCompletionInfoUseCase,
    private val tocSelectionBookmarksDelegate: TOCSelectionBookmarksDelegate,
    private val loadEnrollmentUseCase: LoadEnrollmentUseCase,
    private val getLocalEnrollmentUseCase: GetLocalEnrollmentUseCase,
    val checkEnrollmentOnDismissUseCase: CheckEnrollmentOnDismissUseCase,
    val autoEnrollmentManager: AutoEnrollmentManager,
    val getChannelTextBooksUseCase: GetChannelTextBooksUseCase,
    val problemAssetsUseCase: ProblemAssetsUseCase,
    private val abTestingFeatureRepository: AbTestingFeatureRepository,
    private val newBrisaBexEntryPointsAbTestingEnabled: NewBrisaBexEntryPointsAbTestingEnabledUseCase,
    val searchByBookUseCase: SearchByBookUseCase,
    private val channelsLocalSource: ChannelsLocalDataSource,
    private val channelsResponseToCoursePojoMappers: ChannelsResponseToCoursePojoMappers,
    private val fileDownloaderManager: FileDownloaderManager,
    private val networkConfigProvider: NetworkConfigProvider,
    private val brisaBexStorage: BrisaBexStorage,
    val getUserUseCase: GetUserUseCase,
    val loadMSQTextualSolutionUseCase: LoadMSQTextualSolutionUseCase,
    val imageRetrieverHelper: ImageRetrieverHelper,
    private val audioRetrieverHelper: AudioRetrieverHelper,
    private val audioProgressRepository: AudioProgressRepository,
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper,
    sharedDataHolder: SharedDataHolder,
) : ViewModel(), e_2 {
    // Taken once at construction, so this always refers to the state object completionInteractor
    // returned at that moment.
    private val assetsCompletionState = completionInteractor.getAssetsInfoState()

    // Emits once. WhileSubscribed(0) stops the upstream as soon as the last collector leaves, and
    // a later collector restarts it, so getFeatures() can run again on each resubscription. Until
    // the first load finishes, collectors see an empty list. After a stop, the last loaded list is
    // kept.
    private val abTestingFeatures = flow {
        emit(abTestingFeatureRepository.getFeatures())
    }
        .map { it.features }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(0),
            initialValue = emptyList(),
        )
    // Works the same way as abTestingFeatures: it reads false until the use case returns. The use
    // case is invoked again whenever collection resumes after all collectors have left.
    val newBrisaBexEntryPointsEnabledState: StateFlow<Boolean> = flow {
        emit(newBrisaBexEntryPointsAbTestingEnabled())
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0),
        initialValue = false,
    )
    // Read-only view that is replaced as a whole rather than edited. An empty map means no
    // practice card states exist yet.
    private var practiceCardStates: Map<ChannelAsset, StateFlow<PracticeCardState>> = mapOf()
    // The screen always starts in the loading state until content replaces it.
    private val _state: MutableStateFlow<ChannelContentScreenState> =
        MutableStateFlow(ChannelContentScreenState.LoadingChannelContentState)
    // Starts empty so collectors have a value before any asset view counts are known.
    private val _assetsViewState: MutableStateFlow<ChannelAssetsViewsPojo> =
        MutableStateFlow(ChannelAssetsViewsPojo.empty())
    // replay = 1 means a collector that subscribes later still receives the most recent event. The
    // same event can therefore reach a newly attached screen more than once.
    val _oneTimeEvents: MutableSharedFlow<ChannelContentScreenOneTimeEvent> =
        MutableSharedFlow(replay = 1)

    // Built once from imageBlockUrlMapper. It is the only place that parameter is used.
    private var channelMapper = ChannelDtoToPojoMapper(imageBlockUrlMapper)

    var currentChaptersStateWithTopicsStorage: MutableMap<String, Any> = mutableMapOf()
    // StateFlow drops a value equal to the current one. Starting at -1 means a first assignment of
    // 0 still reaches collectors.
    private var pageUpdateCounter = MutableStateFlow(-1)
    // This has no replay and no buffer. Values emitted while nothing collects are lost, and emit
    // suspends until every current collector has taken the value.
    var completionAnalyticsParams = MutableSharedFlow<Int>()
    var _practiceVideoSolutions: List<ChannelAsset> = emptyList()
    // Mutable counterpart keyed by the same ChannelAsset instances. Lookups depend on ChannelAsset
    // equality, so an asset that compares equal shares the existing state flow.
    private var _practiceCardStates: MutableMap<ChannelAsset, MutableStateFlow<PracticeCardState>> =
        mutableMapOf()
    // No backing field here: every read and write goes through the delegate provided by
    // sharedDataHolder.
    private var lastFetchedChannelId: String? by sharedDataHolder.get()
    // Starts true and stays true until it is reassigned.
    private var isCurrentDataJustLocal: Boolean = true

    // Empty until a concrete tab is assigned.
    var channelTab: ChannelTab = ChannelTab.Empty

    var lastPlaybackPositions: MutableMap<String, Any> = mutableMapOf()
    var learnTextSolutions: MutableMap<String, Any> = mutableMapOf()
    // Replaced as a whole map. Assigning a map that is equal to the current one does not notify
    // collectors.
    var courseDeletionPermissions = MutableStateFlow<Map<String, Boolean>>(emptyMap())
}
