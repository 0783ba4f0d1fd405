/*
 * Drives the channel content screen. Each UI intent enters through dispatchIntent, which routes it
 * by kind to one handler; the handler derives a new ChannelContentScreenState, mostly through
 * ChannelContentScreenStateTransformer, writes it with setCurrentState and may emit one-shot UI
 * events on _oneTimeEvents or SDK events on eventDispatcher. The screen observes state, which
 * combines _state with course-creation permission, deletion permission and A/B-feature flows.
 * Loading starts from an init intent kept in lastInitIntent, so invokeLastInitIntent can replay it
 * after a refresh or an enrollment; initWithChannelId fetches the channel and hands it to
 * onLoadChannelContent. A per-topic cache, currentChaptersStateWithTopicsStorage, lets navigation
 * bring a topic back as it was left: setPreviousTriggeredChangeState rebuilds it, and once
 * onCreate has run every _state emission refreshes it. Lifecycle callbacks load bookmarks,
 * progress and the user on create, and persist them on stop.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.addons.Resources
import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PlayingEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoPlayingEventPracticeFlow
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelChannelEntryPoint
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelStudyFlow
import com.melvivik.sdk.channels.base.delegate.channelHasVisited.TOCSelectionBookmarksDelegate
import com.melvivik.sdk.channels.base.managers.file.ExternalLocationType
import com.melvivik.sdk.channels.base.managers.file.FileType
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetsStatsDtoToAssetsViewsPojoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto
import com.melvivik.sdk.channels.base.models.channels.dto.assetsviewed.AssetViewedRequestDto
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentTab
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPracticeAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoAssetLauncherParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.isAudioType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.models.user.User
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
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
import com.melvivik.sdk.channels.main.R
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
import com.melvivik.sdk.channels.main.analytics.worksheet.WorksheetDownloadResult
import com.melvivik.sdk.channels.main.common.ui.extensions.ViewState
import com.melvivik.sdk.channels.main.common.viewmodels.combineState
import com.melvivik.sdk.channels.main.common.viewmodels.doBackground
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent.RequestToOpenRegWall
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatureRepository
import com.melvivik.sdk.channels.main.features.analytics.usecase.AudioPlayingFirstTimeUseCase
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.freemium.compose.FreemiumVideoPlayerWrapperState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.MultipleChoicePracticeCardStateTransformer
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetPlayerFactory
import com.melvivik.sdk.channels.main.features.channel.brisabex.NewBrisaBexEntryPointsAbTestingEnabledUseCase
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumAsMediatorUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumDownloadWorkSheetData
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorAnalyticsValuesContainer
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.GetUserUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenMyAccountEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.OpenSubscriptionUrlEventSender
import com.melvivik.sdk.channels.main.features.channel.common.internal.ProblemAssetsUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.SearchByBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.downloader.FileDownloaderManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.downloader.FileDownloaderQuery
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.AutoEnrollmentManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.CheckEnrollmentOnDismissUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.LoadEnrollmentUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeeplinksHandler
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions.ChannelContentDeepLinkException
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.*
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelFlashcardsSpecificChapterTopicIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.IntentForChannelFirstInit
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ShowNonAuthPopupIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ShowSubscriptionPopupIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent.ShowNotAuthorizedDialog
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent.ShowSubscriptionUpgradeDialog
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsPracticeState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelDeeplinkParseProblemErrorState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ShowingChannelContentAsExploreState
import com.melvivik.sdk.channels.main.features.channel.voting.AssetVotingUseCase
import com.melvivik.sdk.channels.main.features.channel.voting.VoteAssetInputIntent
import com.melvivik.sdk.channels.main.features.completion.CompletionAction
import com.melvivik.sdk.channels.main.features.completion.CompletionInteractor
import com.melvivik.sdk.channels.main.features.completion.GetChannelAssetCompletionInfoUseCase
import com.melvivik.sdk.channels.main.helpers.AudioRetrieverHelper
import com.melvivik.sdk.channels.main.helpers.ImageRetrieverHelper
import com.melvivik.sdk.channels.main.helpers.getChannelDefaultChannelType
import com.melvivik.sdk.channels.main.helpers.getChapterById
import com.melvivik.sdk.channels.main.helpers.getChapterByTopicId
import com.melvivik.sdk.channels.main.helpers.getDefaultChapter
import com.melvivik.sdk.channels.main.helpers.getTopicsInChapter
import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the channel content screen that also implements DefaultLifecycleObserver. imageBlockUrlMapper and
 * sharedDataHolder are plain parameters, not properties, so they are only used while properties
 * are initialised. Every other dependency is kept for the ViewModel's lifetime.
 */
internal class ChannelContentViewModel (
    internal val videoPlayerFactory: ChannelVideoAssetPlayerFactory,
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
) : ViewModel(), DefaultLifecycleObserver {
    // Per-asset completion info from the completion interactor; updateTopicPracticeCardStates
    // reads its current value to seed each practice card with the answer id already stored for
    // that asset.
    val assetsCompletionState = completionInteractor.assetsInfoState

    // Fetches the A/B features once per subscription and keeps only their list. WhileSubscribed(0)
    // stops the upstream as soon as the last collector leaves, so a later collector triggers a new
    // fetch; until the fetch emits, the list is empty.
    private val abTestingFeatures = flow {
        emit(abTestingFeatureRepository.getFeatures())
    }
        .map { it.features }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(0),
            initialValue = emptyList(),
        )
    // Uses the same sharing policy as abTestingFeatures: false until the use case answers, and
    // computed again on each fresh subscription. getCombinedState copies the value into every data
    // state.
    val newBrisaBexEntryPointsEnabledState: StateFlow<Boolean> = flow {
        emit(newBrisaBexEntryPointsAbTestingEnabled())
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0),
        initialValue = false,
    )
    // Read-only views of the practice card flows. setPracticeCardStates replaces this map and
    // _practiceCardStates together, so both maps hold the same flow for each asset.
    internal var practiceCardStates: Map<ChannelAsset, StateFlow<PracticeCardState>> = mapOf()
    // Holds the raw screen state. setCurrentState is its only writer, and the currentState
    // property reads and writes through it; the screen sees it only after getCombinedState has
    // merged in permissions and features.
    private val _state: MutableStateFlow<ChannelContentScreenState> =
        MutableStateFlow(ChannelContentScreenState.LoadingChannelContentState)
    // Per-asset view statistics, starting empty; emitAssetsStats replaces the value with the
    // mapped stats response, and assetsViewState exposes it read-only.
    private val _assetsViewState: MutableStateFlow<ChannelAssetsViewsPojo> =
        MutableStateFlow(ChannelAssetsViewsPojo.empty())
    // One-shot UI events such as dialogs, snackbars and scroll requests. With replay = 1 the
    // latest event is delivered again to any collector that subscribes later, so a collector that
    // resubscribes sees the last event once more.
    val _oneTimeEvents: MutableSharedFlow<ChannelContentScreenOneTimeEvent> =
        MutableSharedFlow(replay = 1)

    // Turns a fetched ChannelDto into the channel model in onLoad; built once from the
    // constructor's imageBlockUrlMapper, which is not kept otherwise.
    private var channelMapper = ChannelDtoToPojoMapper(imageBlockUrlMapper)

    // Caches one full screen state per topic of the current chapter, keyed by the topic on focus.
    // setPreviousTriggeredChangeState rebuilds it when the chapter or channel type changes, and
    // onStateChanged overwrites the focused topic's entry on every _state emission; the key is
    // null while no topic is focused.
    var currentChaptersStateWithTopicsStorage: MutableMap<ChannelTopic?, ChannelContentScreenState.ChannelContentBaseWithDataState> = mutableMapOf()
    // Starts at -1 so that the first sendPageUpdatedEvent increments it to 0 before reporting it;
    // the third call reports 2.
    private var pageUpdateCounter = MutableStateFlow(-1)
    // Completion analytics parameters, emitted on every playback tick; onCreate collects them with
    // distinctUntilChanged, so equal consecutive values reach passAssetCompletionAnalyticsParams
    // only once.
    var completionAnalyticsParams = MutableSharedFlow<AssetCompletionAnalyticsParams>()
    // Solution assets referenced by the practice assets of the shown learn topic; rebuilt by
    // updateTopicPracticeCardStates each time the cards are rebuilt.
    var _practiceVideoSolutions: List<ChannelAsset> = emptyList()
    // Mutable flows behind practiceCardStates. The multiple-choice handler emits new card states
    // into them, and updateSolutionState receives this map to recompute solutions.
    private var _practiceCardStates: MutableMap<ChannelAsset, MutableStateFlow<PracticeCardState>> =
        mutableMapOf()
    // Id of the channel being shown. manageInitChannelIntent sets it before starting the init
    // flow, and enrollment, auto-enrollment and worksheet code read it; reads and writes go
    // through the delegate returned by sharedDataHolder.get().
    internal var lastFetchedChannelId: String? by sharedDataHolder.get()
    // Whether the shown data came only from the local source. showChannelContent stores its
    // argument here, and the show methods use it as their default, so a call that passes nothing
    // keeps the last known value.
    private var isCurrentDataJustLocal: Boolean = true

    // Last tab resolved from the state's tab name in the two show-content methods; it keeps its
    // previous value when getTab() returns null.
    var channelTab: ChannelTab = ChannelTab.Empty

    // Last reported playback second, keyed by channel id rather than asset id, used to measure how
    // far playback advanced since the previous tick of that channel.
    var lastPlaybackPositions: MutableMap<String, Float> = mutableMapOf()
    var learnTextSolutions: MutableMap<String, String> = mutableMapOf()
    // Deletion permission per channel id. updateDeletionPermission adds entries and
    // getCombinedState reads them, treating a missing entry as false.
    var courseDeletionPermissions = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    // Set the first time qualifying playback is reported, so channel progress is added at most
    // once for the lifetime of this ViewModel.
    private var channelProgressUpdated = false

    // The solution-state update currently running; updateSolutionState cancels it before starting
    // a new one, so only the newest update completes.
    private var learnUpdateSolutionJob: Job? = null

    // Null until onCreate loads it. Audio progress reads and writes key on user?.id.orEmpty(), so
    // calls made before the load use that fallback.
    private var user: User? = null
    // Asset id for which meaningful-playback handling was last started, so the suspending handler
    // runs once per change of asset and not on every tick.
    private var lastMeaningfulAssetId: String? = null
    // State last passed to setPreviousTriggeredChangeState; its chapter and channel type decide
    // whether the per-topic cache has to be rebuilt on the next call.
    private var previousTriggeredChangeState: ChannelContentScreenState.ChannelContentBaseWithDataState? = null

    internal var lastSelectedTab: ChannelContentTab? = null

    // Most recent init intent. invokeLastInitIntent replays it, showChannelContent checks its
    // deeplink subtype to scroll to or open an asset, showDeeplinkedChannelContent requires it to
    // be a deeplink intent, and back-press tracking reads its opening location.
    internal var lastInitIntent: ChannelContentIntent.IntentForChannelFirstInit? = null
    // Enrollment read locally or loaded in getTocIdForEnrollment; the worksheet analytics match
    // its textbook ISBN against the channel's textbooks to find a name.
    internal var enrollmentLocalData: EnrollmentData? = null

    private fun brisaBexClickedIntent(config: BrisaBexSheetType?) {
        // Anonymous users asking for a sheet get a sign-in request for the AI tutor asset type; a
        // null config always goes through, so a null sheet type can be stored for any user.
        viewModelScope.launch {
            if (isUserAnonymous() && config != null) {
                requestToSignIn(assetType = ChannelAssetType.AI_TUTOR)
            } else {
                updateBrisaBexVisibility(config)
            }
        }
    }

    private fun autoEnrollmentApplied(intent: ChannelContentIntent.AutoEnrollmentApplied) {
        viewModelScope.launch {
            // Shows the auto-enrollment snackbar at most once per channel: the shown flag is read,
            // then set before emitting, so a repeated intent for the same channel id returns
            // early.
            if (autoEnrollmentManager.isAutoEnrollmentShown(lastFetchedChannelId.orEmpty())) return@launch
            autoEnrollmentManager.setAutoEnrollmentShown(lastFetchedChannelId.orEmpty(), true)
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowAutoEnrollmentSnackBar(intent.bookName))
        }
    }

    private fun changeAssetCompletion(intent: ChannelContentIntent.CompletionAssetIntent.CompleteAssetIntent) {
        // Works only in the plain learn state, and the asset must exist in the channel's asset
        // map. Anonymous users get a sign-in request for that asset instead. The completion helper
        // runs in its own child coroutine, so setCompleted on the interactor is called without
        // waiting for it.
        viewModelScope.launch {
            val state = currentState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState ?: return@launch
            val asset = state.data.assets[intent.assetId] ?: return@launch
            setCurrentState(state)
            if (isUserAnonymous()) {
                requestToSignIn(asset = asset)
                return@launch
            }
            viewModelScope.launch {
                changeAssetCompletion(state, this@ChannelContentViewModel, asset)
            }
            completionInteractor.setCompleted(intent.assetId, CompletionAction.MARKED)
        }
    }

    private fun changeFlowInsideChannel(
        topicId: String?, chapterId: String?,
        assetFlow: MyCourseAssetType, assetId: String?
    ) {
        // Moves to another chapter, then switches the display mode for the asset's flow. The
        // chapter is matched by chapterId when one is given, else by a chapter whose topic links
        // contain topicId; with no data state or no match, nothing changes at all.
        val state = currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState ?: return
        val newChapterSelection =
            state.currentToc?.chapters?.firstOrNull {
                if (chapterId != null) it.id == chapterId
                else topicId != null && it.topicLinks.contains(topicId)
            } ?: return
        // Uses the cached state of the focused topic when the cache has one, so returning to a
        // topic restores how it was left.
        setCurrentState(getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
            state,
            newChapterSelection,
            topicId
        ))
        // Mode switches pass false as needTrackSelectFlow. Only the guided flow scrolls to
        // assetId; exam prep and explore ignore it, and any other flow only changes the chapter.
        when (assetFlow) {
            MyCourseAssetType.GUIDED -> {
                manageDisplayModeToLearnIntent(false)
                assetId?.let { sendScrollToAssetEvent(it) }
            }

            MyCourseAssetType.EXAM_PREP -> {
                manageDisplayModeToExamPrepIntent(false)
            }

            MyCourseAssetType.EXPLORE -> {
                manageDisplayModeToExploreIntent(false)
            }

            else -> {

            }
        }
    }

    private fun downloadWorksheetForChapter(data: FreemiumDownloadWorkSheetData) {
        // Runs click analytics, the download, a success or failure snackbar, then a result
        // analytics event, in that order; a null result from the downloader counts as failure.
        viewModelScope.launch {
            sendDownloadClickAnalytics()

            // Joins the CDN base, the channel id and the encoded chapter title with the TOC id.
            // For channel c1, chapter "Unit 1" and TOC t9 the URL ends in
            // courses/c1/worksheets/Unit%201-t9.pdf, since Uri.encode turns the space into %20.
            val worksheetUrl: String =
                "${networkConfigProvider.networkConfig.channelsCdnUrl}courses/${lastFetchedChannelId}/worksheets/${Uri.encode(data.chapterTitle)}-${data.tocId}.pdf"

            val result = fileDownloaderManager.downloadFile(
                FileDownloaderQuery(
                    worksheetUrl,
                    ExternalLocationType.DOWNLOADS,
                    FileType.PDF
                )
            )

            // emit suspends until the shared flow's buffer has room, so the event is not dropped.
            if (result != null) {
                _oneTimeEvents.emit(
                    ChannelContentScreenOneTimeEvent.ShowWorksheetSuccessSnackBar(
                        result
                    )
                )
            } else {
                _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowWorksheetFailureSnackBar())
            }
            sendDownloadWorksheetAnalytics(
                if (result != null) WorksheetDownloadResult.SUCCESS else WorksheetDownloadResult.FAILURE
            )
        }
    }

    private fun downloadWorksheetWithSubscriptionValidation(
        intent: ChannelContentIntent.DownloadWorksheetIntent
    ) {
        // Wraps the request for the freemium use case. In this class downloadWorksheetForChapter
        // is reached only through the worksheet callback given to freemiumUseCase.initUseCase in
        // onCreate.
        freemiumUseCase(DownloadWorksheetFreemiumIntent(intent, this))
    }

    // Maps the stats response to the views model and publishes it; launched so callers do not have
    // to suspend.
    internal fun emitAssetsStats(stats: ChannelAssetsStatsDto) = viewModelScope.launch {
        _assetsViewState.emit(
            ChannelAssetsStatsDtoToAssetsViewsPojoMapper.map(stats)
        )

    }

    private fun enrollmentClickedIntent(visible: Boolean) {
        // Opening the enrollment panel needs sign-in for anonymous users; hiding it never does, so
        // the panel can always be closed.
        viewModelScope.launch {
            // Anonymous users have to sign in before they can enroll
            if (isUserAnonymous() && visible) {
                requestToSignIn()
            } else {
                updateEnrollmentVisibility(visible)
            }
        }
    }

    private fun enrollmentSubmittedIntent() {
        // Only signed-in users get the snackbar, followed by a reload of the channel with
        // shouldGetEnrollmentFromLocal = true, so the TOC is taken from the enrollment stored
        // locally. Anonymous users get nothing.
        viewModelScope.launch {
            if (!isUserAnonymous()) {
                _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowEnrollmentSubmittedSnackBar())
                invokeLastInitIntent(true)
            }
        }
    }

    private fun fetchLatestCompletionData() {
        // Failures while fetching completion data are swallowed
        val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
        // Refreshes completion marks in the topic list, triggered when the TOC drawer opens. Only
        // signed-in users, guided or practice channel types and learn or practice states qualify;
        // a null completion info ends it without a state change.
        viewModelScope.launch(Dispatchers.Default + exceptionHandler) {
            if (isUserAnonymous()) {
                // No request will be made if user is anonymous
                return@launch
            }

            // A state without data makes this cast throw; the empty exception handler absorbs it,
            // so the call does nothing in that case.
            val currentState = currentState as ChannelContentBaseWithDataState

            if (
                currentState.currentActiveChannelType !in listOf(ChannelType.GUIDED, ChannelType.PRACTICE)
            ) return@launch

            val completionInfo = getChannelAssetCompletionInfoUseCase(
                currentState.data.id
            ) ?: return@launch

            // Learn and practice states each have their own transform that merges the completion
            // info into the topics; any other data state ends without a change.
            val newState = when (currentState) {
                is ShowingChannelContentAsLearnState ->
                    ChannelContentScreenStateTransformer.getLearnTopicsStateWithCompletionData(
                        currentState,
                        completionInfo
                    )

                is ChannelContentAsPracticeState ->
                    ChannelContentScreenStateTransformer.getPracticeTopicsStateWithCompletionData(
                        currentState,
                        completionInfo
                    )

                else -> return@launch
            }
            setCurrentState(newState)
        }
    }

    private fun fullScreenImageViewer(intent: ChannelContentIntent.OpenFullScreenImageViewer) {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.OpenFullScreenImageViewer(intent.data))
        }
    }

    private fun fullScreenPlayerIntent(intent: ChannelContentIntent.OpenFullScreenPlayer) {
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.OpenFullScreenVideo(intent.data))
        }
    }

    // Builds the observable screen state by combining the raw state, course-creation state,
    // deletion permissions, A/B features and the new entry-point flag on Dispatchers.Default. Only
    // data states are enriched; loading and error states pass through unchanged. Every read of the
    // state property calls this method again and builds a new combined flow.
    private fun getCombinedState(): StateFlow<ChannelContentScreenState> = combineState(
        _state,
        coursePermissionInfoRepository.courseCreationState,
        courseDeletionPermissions,
        abTestingFeatures,
        newBrisaBexEntryPointsEnabledState,
        dispatcher = Dispatchers.Default
    ) { state, courseCreationState, deletionPermissions, features, isNewBrisaBexEntryPointsEnabled ->
        var newState = state
        if (state is ChannelContentBaseWithDataState) {
            val contentSource = state.data.details.contentSource
            val id = state.data.id

            // Every emission that carries data launches a deletion-permission request; its result
            // is written into courseDeletionPermissions, which is itself one of this combine's
            // inputs.
            updateDeletionPermission(id, contentSource)

            // Creation permission is known only for high-education and pro-course sources. When it
            // is null, either because that source has no answer yet or because the source is
            // another one, false is used and a creation-permission request is launched.
            val coursePermission = when (contentSource) {
                ChannelContentSource.HIGH_EDUCATION -> courseCreationState.isAllowedHighEducation
                ChannelContentSource.PRO_COURSES -> courseCreationState.isAllowedProCourses
                else -> null
            } ?: false.also {
                updateCreationPermission(id, contentSource)
            }

            // addButtonState is looked up by channel id among the existing courses and is null
            // when this channel has none.
            newState = state.copyInstance(
                isAllowedCourseCreation = coursePermission,
                isAllowedCourseDeletion = deletionPermissions[id] ?: false,
                addButtonState = courseCreationState.existingCourses[state.data.id],
                features = features,
                areNewBrisaBexEntryPointsEnabled = isNewBrisaBexEntryPointsEnabled,
            )
        }

        newState
    }

    private fun ChannelContentBaseWithDataState.getNewState(
        topicId: String?,
        chapterId: String?
    ): ChannelContentBaseWithDataState {
        // With a chapter id, that chapter is looked up in the current TOC; without one, the
        // chapter whose links include topicId is used. When no chapter matches, the receiver
        // itself is kept, and asset stats are requested either way.
        val updatedState = if (chapterId != null) {
            currentToc
                ?.getChapterById(chapterId)?.let { chapter ->
                    getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
                        this,
                        chapter,
                        topicId
                    )
                } ?: this
        } else {
            currentToc
                ?.getChapterByTopicId(topicId.orEmpty())?.let { chapter ->
                    getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
                        this,
                        chapter,
                        topicId
                    )
                } ?: this
        }

        getAssetStats(
            data.id,
            currentChapter?.id,
            currentToc?.id,
            false
        )
        return updatedState
    }

    internal fun getConceptOfAsset(assetId: String): ChannelExploreSection? {
        val state =
            currentState as? ChannelContentBaseWithDataState

        // Searches only the focused topic's explore sections for a batch that lists the asset id;
        // null without a data state, a focused topic or a match.
        return state?.topicOnFocusInChapter?.channels?.firstOrNull { section ->
            section.sections.any { batch -> assetId in batch.assets }
        }
    }

    /**
     * Returns the appropriate solution asset ID for a given asset.
     * For MultipleChoiceAsset -> returns solutionId
     * For SimpleQuestionsAsset -> returns first element from question solutionIds
     */
    private fun getPracticeSolutionAssetId(channelAsset: ChannelAsset?): String? {
        return when (val params = channelAsset?.params) {
            is ChannelMultipleChoiceAssetParams -> params.solutionId
            is ChannelSimpleQuestionsAssetParams -> params.question.solutionIds.firstOrNull()
            else -> null
        }
    }

    internal fun getAssetStats(
        channelId: String?,
        chapterId: String?,
        tocId: String?,
        forceRemoteUpdate: Boolean
    ) {
        // Requests view stats only when channel, chapter and TOC ids are all present; otherwise
        // the call does nothing.
        if (channelId != null && chapterId != null && tocId != null) {
            val channelAssetStatsCall = channelRepository.getChannelAssetsStats(
                channelId,
                chapterId,
                tocId,
                forceRemoteUpdate
            )

            // Local and remote successes go to separate emitter objects holding this ViewModel;
            // the error callback returns false.
            doBackground(
                channelAssetStatsCall,
                onSuccessLocal = AssetStatsFirstEmitter(this),
                onSuccessRemote = AssetStatsSecondEmitter(this),
                onError = { false },
                errorTag = "ChannelContentViewModel"
            )
        }
    }

    /**
     * Resolves the TOC id of the last fetched channel's enrollment, notifies when it changed
     * and stores it locally.
     */
    internal suspend fun getTocIdForEnrollment(shouldGetEnrollmentFromLocal: Boolean): String? {
        // Only a known channel takes part: a null channel id, or one that highEduIds rejects,
        // yields null without loading enrollment.
        val channelId = lastFetchedChannelId ?: return null
        if (!highEduIds(channelId)) return null
        // The TOC id previously saved for this channel, read once from the local flow; null when
        // the flow emits nothing.
        val tocFlow = channelsLocalSource.getTocIds(channelId).firstOrNull()

        // The enrollment is stored on the ViewModel in both cases, so worksheet analytics can read
        // its ISBN later.
        enrollmentLocalData = if(shouldGetEnrollmentFromLocal){
            getLocalEnrollmentUseCase(channelId)
        }else{
            // Load enrollment for this specific channel
            loadEnrollmentUseCase(channelId)
        }

        val isbnFlow = enrollmentLocalData?.textbookISBN
        // From local storage the enrollment's own TOC is used; otherwise auto-enrollment may
        // supply a TOC, falling back to the enrollment's TOC when it supplies none.
        val tocLocalFlow: String? = if(shouldGetEnrollmentFromLocal){
            enrollmentLocalData?.tocId
        }else{
            val checkEnrollment =
                autoEnrollmentManager.checkAutoEnrollment(channelId, enrollmentLocalData)
            (checkEnrollment?.tocId ?: enrollmentLocalData?.tocId)
        }

        // Fire TOC changed event if TOC has changed
        if (tocLocalFlow != null && !((tocFlow == null || tocLocalFlow == tocFlow) && (tocFlow != null || isbnFlow == null))) {
            eventDispatcher.emit(ChannelsSdkEvent.TocChangedAfterEnrollment(tocLocalFlow, channelId))
            Log.d("TocChangedAfterEnrollment", "TocId: $tocLocalFlow, ChannelId: $channelId")
        }

        // Persist the TOC ID
        tocLocalFlow?.let {
            // The resolved TOC becomes the saved one, so the next call compares against it; a null
            // result leaves the saved value untouched.
            channelsLocalSource.saveTocIds(channelId, it)
        }
        return tocLocalFlow
    }

    /**
     * Returns whether the channel id is among the locally stored course names; true if that can't be read.
     */
    private suspend fun highEduIds(channelId: String): Boolean {
        // Parses the locally stored channels JSON with Gson on the IO dispatcher, maps it to
        // courses and checks the course names for the id. Any failure, including unparsable or
        // missing data, answers true, so getTocIdForEnrollment carries on.
        return withContext(Dispatchers.IO) {
            try {
                val channelResponseLocal = Gson().fromJson(
                    channelsLocalSource.getChannels(),
                    ChannelsResponse::class.java
                )
                val courseDataModel = channelsResponseToCoursePojoMappers.map(channelResponseLocal)
                val courses = courseDataModel.allCourses.map { it.courseName }
                courses.contains(channelId)
            } catch (t: Throwable) {
                true
            }
        }
    }

    private fun getStateWithNextChapterTriggeringChangeChapter(
        currentState: ChannelContentScreenState.ChannelContentBaseWithDataState
    ): ChannelContentScreenState.ChannelContentBaseWithDataState {
        // The first setPreviousTriggeredChangeState call rebuilds the cache from the next
        // chapter's topics, so the lookup targets an entry made for the focused topic; the second
        // call keeps the cache, since chapter and type stay the same, and records the returned
        // state.
        val expectedStateWithNextChapter =
            ChannelContentScreenStateTransformer.getStateWithNextChapter(currentState)
        setPreviousTriggeredChangeState(expectedStateWithNextChapter)
        val actualCurrentState = currentChaptersStateWithTopicsStorage[expectedStateWithNextChapter.topicOnFocusInChapter]
        setPreviousTriggeredChangeState(actualCurrentState)
        return actualCurrentState!!
    }

    internal fun getStateWithSelectedChapterAndTopicTriggeringChangeChapter(
        currentState: ChannelContentScreenState.ChannelContentBaseWithDataState,
        chapter: ChannelTocChapter,
        topicId: String?
    ): ChannelContentScreenState.ChannelContentBaseWithDataState {
        // Builds the state for the chosen chapter and topic and rebuilds the cache if the chapter
        // or type changed. Example: choosing topic B in another chapter fills the cache with one
        // copy per topic of that chapter and returns B's copy, after requesting its stats.
        val stateWithChosenChapterAndTopic =
            ChannelContentScreenStateTransformer.getStateWithChosenChapterAndTopic(currentState, chapter, topicId)
        setPreviousTriggeredChangeState(stateWithChosenChapterAndTopic)
        // Prefer the stored state for the focused topic and refresh its asset stats
        val storedState = currentChaptersStateWithTopicsStorage[stateWithChosenChapterAndTopic.topicOnFocusInChapter]
            ?: return stateWithChosenChapterAndTopic
        setPreviousTriggeredChangeState(storedState)
        val currentChapter: ChannelTocChapter? = storedState.currentChapter
        val currentToc: ChannelToc? = storedState.currentToc
        getAssetStats(storedState.data.id, currentChapter?.id, currentToc?.id, false)
        return storedState
    }

    /**
     * Finds topic with given id that points to specific asset
     */
    private fun getTopicOfAssetOrigin(assetId: String, topicId: String): ChannelTopic? {
        // Needs a data state with topics for the current chapter; otherwise there is no topic to
        // return.
        val currentState = currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState ?: return null
        val topics = currentState.currentTopicsInCurrentChapter ?: return null

        // returns the first topic with ID equal to topicId that has a channel section
        // whose data id equals the requested asset id
        return topics.firstOrNull { topic ->
            topic
                .channels?.asSequence()
                ?.flatMap { it.sections.asSequence() }
                ?.flatMap { it.assets.asSequence() }
                ?.contains(assetId) == true && topicId == topic.id
        }
    }

    companion object {
        private const val TAG = "ChannelContentViewModel"
    }

    // region Init

    // endregion

    private fun initWithChannelId(
        channelId: String?,
        locationInApp: StudyChannelsLocationInApp?,
        locationInAppTrackerValue: String? = null,
        params: ChannelContentLauncherStudyScreenOptionalParams? = null,
        deepLinkParams: Map<String, String>?,
        studyAssetParams: BackToSchoolChannelContentLauncherParams? = null,
        enrollmentTocId: String? = null,
        bookConfig: BookConfig? = null,
    ) {
        // A mutable holder, so the success handler of the high-education load gets the same
        // reference that loadChannelsPlusLearners later reads through element; whatever the holder
        // contains when onLoad runs is the value used.
        val paramsToUse = Ref.ObjectRef<ChannelContentLauncherStudyScreenOptionalParams>().apply { element = params }
        // Captured before loading starts, so the topic focused in the previously shown state is
        // carried into onLoadChannelContent.
        var currentChapterTopic: ChannelTopic? =
            (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.topicOnFocusInToc
        // A null or blank id fails at once with its own state and starts no loading.
        if (channelId.isNullOrBlank()) {
            setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedWithNoChannelId)
            return
        }

        // Marks the channel visited alongside the load; nothing waits for it.
        viewModelScope.launch {
            tocSelectionBookmarksDelegate.setChannelHasVisited(channelId)
        }

        // Runs once the channel DTO is available: maps it, initialises the common analytics
        // mediator, picks the TOC whose id equals enrollmentTocId (null when none matches or no
        // enrollment TOC is given), records the last visited channel, sets up completion for the
        // guided flow and finishes loading on the IO dispatcher.
        fun onLoad(
            channelDto: ChannelDto,
            state: ChannelContentScreenState,
            isLoggedIn: Boolean,
        ) {
            val channel = channelDto.copy(channelId).run {
                channelMapper.map(this)
            }

            commonAnalyticsMediator.initMediator(ChannelContentScreenCommonEventsAnalyticsMediator.AnalyticsMediatorInitParams(channel))

            val toc = channel.tocs.entries.firstOrNull { (_, tocValue) ->
                tocValue.id == enrollmentTocId
            }?.value

            commonAnalyticsMediator.braze.trackLastVisitedChannelCustomAttributes(channel.id, channel.details.title)

            completionInteractor.setUpInteractor(viewModelScope, channel.id, ChannelType.GUIDED, ::showCompletionSnackBar)

            // Failures while finishing the setup move the screen into the failed state
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedState(throwable))
            }
            // Any exception thrown by onLoadChannelContent turns the screen into the failed state
            // carrying that throwable.
            viewModelScope.launch(exceptionHandler + Dispatchers.IO) {
                onLoadChannelContent(
                    bookConfig,
                    channelId,
                    currentChapterTopic,
                    channel,
                    state,
                    locationInApp,
                    paramsToUse.element,
                    deepLinkParams,
                    locationInAppTrackerValue,
                    isLoggedIn,
                    toc,
                    studyAssetParams,
                )
            }
        }

        fun loadChannelsPlusLearners(
            onFailure: suspend (Throwable) -> Boolean,
        ) {
            viewModelScope.launch {
                try {
                    // Waits for the first result that is not loading. An error resource rethrows
                    // its throwable, remote data is preferred over local, and any failure,
                    // including a result of another kind failing the cast, reaches onFailure.
                    val channelDto = channelRepository.getChannel(channelId).first { it !is Resource.Loading }.let { if (it is Resource.Error) throw it.throwable; (it as? Resource.SuccessRemote)?.data ?: (it as Resource.SuccessLocal).data }
                    // Login status is read after the channel arrives, not when loading started.
                    onLoad(channelDto, currentState, !isUserAnonymous())
                } catch (e: Throwable) {
                    onFailure(e)
                }
            }
        }

        // With launcher params the channel is loaded directly. Without them the high-education
        // channel list is loaded first, and the channel load starts when that job completes,
        // whether it succeeded or not.
        if (params != null) {
            loadChannelsPlusLearners {
                setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedState(it))
                true
            }
        } else {
            doBackground(
                channelRepository.getHighEducationChannels(),
                onSuccessRemote = UpdateChannels3Reference(channelId, paramsToUse),
                onError = { false },
                onLoading = {},
                errorTag = TAG,
            ).invokeOnCompletion { cause ->
                loadChannelsPlusLearners {
                    // A failure of the channel-list job takes precedence over the channel error in
                    // the failed state.
                    setCurrentState(ChannelContentScreenState.LoadingChannelContentFailedState(cause ?: it))
                    true
                }
            }
        }
    }

    fun invokeLastInitIntent(shouldGetEnrollmentFromLocal: Boolean = false) {
        // Anonymous users skip enrollment and pass a null TOC; signed-in users resolve it first,
        // so the reload opens on the enrollment TOC.
        viewModelScope.launch {
            val enrollmentTocId = if (isUserAnonymous()) {
                null
            } else {
                getTocIdForEnrollment(shouldGetEnrollmentFromLocal)
            }

            // Init and deeplink intents with a location start loading; any other intent kind with
            // a location still counts as accepted and loads nothing. A missing intent or a missing
            // locationInApp counts as not accepted.
            val accepted = lastInitIntent?.run {
                locationInApp?.let { location ->
                    val initIntent = lastInitIntent
                    when (initIntent) {
                        is ChannelContentIntent.InitChannelIntent -> {
                            initWithChannelId(
                                channelId = initIntent.channelId,
                                locationInApp = location,
                                params = initIntent.params,
                                deepLinkParams = initIntent.deepLinkParams,
                                studyAssetParams = initIntent.studyAssetParams,
                                enrollmentTocId = enrollmentTocId,
                                bookConfig = initIntent.bookConfig,
                            )
                        }

                        is ChannelContentIntent.ChannelContentDeeplinkIntent -> {
                            initWithChannelId(
                                channelId = initIntent.channelId,
                                locationInApp = location,
                                locationInAppTrackerValue = initIntent.locationInAppTrackerValue,
                                params = initIntent.params,
                                deepLinkParams = initIntent.deepLinkParams,
                                studyAssetParams = null,
                                enrollmentTocId = enrollmentTocId,
                                bookConfig = null,
                            )
                        }

                        else -> {}
                    }
                }
                    ?.run { true }
            } ?: false

            accepted.takeIf {
                !it
            }?.run {
                // Reached only when accepted is false; the failed state asks for the screen to be
                // closed.
                updateStateWithLocationWrongError()
            }
        }
    }

    private fun updateStateWithLocationWrongError() {
        ChannelContentScreenState.LoadingChannelContentFailedWithFurtherCloseState(
            IllegalArgumentException("Intent.location in app are not provided"),
        ).let {
            setCurrentState(it)
        }
    }

    private fun manageBrisaBexIntent() {
        // Tracks the AI-tutor study-flow click and switches to the default BrisaBex state; without
        // a data state nothing happens, analytics included.
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            studyFlowAnalyticsManager.trackClicked(
                label = EventLabelStudyFlow.AI_TUTOR,
                channelId = currentState.data.id,
                channelType = currentState.currentActiveChannelType,
                contentSource = currentState.data.details.contentSource,
                channelSection = currentState.data.details.contentSource
            )
            ChannelContentScreenStateTransformer.getDefaultBrisaBexState(currentState)
        }
    }

    private fun manageBrisaBexTopicIntent(intent: ChannelContentIntent.ChannelContentBrisaBexIntent) {
        // Opens the topic in the guided flow with no chapter id and no asset, so the chapter is
        // found through the topic's links.
        changeFlowInsideChannel(intent.topicId, null, MyCourseAssetType.GUIDED, null)
    }

    private fun manageCourseStudyIntent(intent: ChannelContentIntent.CourseStudyIntent) {
        // Reads the data state before launching, so the handler works with the state as it was
        // when the intent arrived.
        val currentState = currentState as? ChannelContentBaseWithDataState ?: return
        viewModelScope.launch {
            manageCourseStudyIntent(intent, currentState, currentState.data.id)
        }
    }

    private fun manageDisplayModeToExamPrepIntent(
        needTrackSelectFlow: Boolean = true
    ) {
        // Captures the active channel type before the transform, which receives it together with
        // the tracking flag and this ViewModel.
        val currentState = currentState
        val currentActiveChannelType =
            (currentState as ChannelContentBaseWithDataState).currentActiveChannelType
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            ExamPrepDisplayModeTransform(
                needTrackSelectFlow,
                this,
                currentActiveChannelType
            )(currentState)
        }
    }

    private fun manageDisplayModeToExploreIntent(
        needTrackSelectFlow: Boolean = true
    ) {
        // Same steps as the exam-prep switch, applied with the explore transform.
        val currentState = currentState
        val currentActiveChannelType =
            (currentState as ChannelContentBaseWithDataState).currentActiveChannelType
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            ExploreDisplayModeTransform(
                needTrackSelectFlow,
                this,
                currentActiveChannelType
            )(currentState)
        }
    }

    private fun manageDisplayModeToLearnIntent(
        needTrackSelectFlow: Boolean = true
    ) {
        // Same steps as the exam-prep switch, applied with the learn transform.
        val currentState = currentState
        val currentActiveChannelType =
            (currentState as ChannelContentBaseWithDataState).currentActiveChannelType
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            LearnDisplayModeTransform(
                needTrackSelectFlow,
                this,
                currentActiveChannelType
            )(currentState)
        }
    }

    private fun manageDisplayModeToMyCourseIntent() {
        // Tracks the my-course click, then shows the my-course section of the current data state.
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> { currentState ->
            studyFlowAnalyticsManager.trackClicked(
                label = EventLabelStudyFlow.MY_COURSE,
                channelId = currentState.data.id,
                channelType = currentState.currentActiveChannelType,
                contentSource = currentState.data.details.contentSource,
                channelSection = currentState.data.details.contentSource
            )
            ChannelContentScreenStateTransformer.getStateWithShowingMyCourseSection(
                currentState = currentState
            )
        }
    }

    private fun manageExploreSectionIntent(intent: ChannelContentIntent.ChannelContentExploreSectionIntent) {
        // Explore-section intents are handled only while the explore state is shown; in any other
        // state they are dropped.
        val currentState = currentState as? ShowingChannelContentAsExploreState
            ?: return

        when (intent) {
            is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNextChapterRequestedIntent -> {
                // Moves to the cached state of the next chapter's focused topic, then scrolls to
                // the top.
                transformCurrentStateAndShow<ChannelContentBaseWithDataState> {
                    getStateWithNextChapterTriggeringChangeChapter(it)
                }

                sendScrollToTopEvent()
            }
            is ChannelContentIntent.ChannelContentExploreSectionIntent.VideoAssetClickedIntent -> {
                // Emit analytics event
                val state = state.value as? ChannelContentBaseWithDataState
                if (state != null) {
                    videoAssetAnalyticsManager.trackClicked(
                        channelId = state.data.id,
                        contentSource = state.data.details.contentSource,
                        channelType = state.currentActiveChannelType,
                        channelTopic = intent.topic,
                        asset = intent.asset,
                        locationInApp = VideoEventLocationInApp.MAIN_PAGE,
                        assetType = VideoEventAssetType.VIDEO
                    )
                    setCurrentState(
                        state.copyInstance(
                            topicOnFocusInToc = this.getTopicOfAssetOrigin(
                                intent.asset.id,
                                intent.topic.id
                            )
                        )
                    )
                }
                // The bookmark is saved even when no data state was found for the analytics step.
                this.updateBookmarks(intent.chapter.id, intent.topic.id)
            }
            is ChannelContentIntent.ChannelContentExploreSectionIntent.PracticeAssetClickedIntent -> {
                // Emit analytics event
                practiceAssetClickedEvent(
                    channelId = currentState.data.id,
                    channelSection = currentState.data.details.contentSource,
                    channelType = currentState.currentActiveChannelType,
                    channelTopicTitle = intent.topic.title,
                    channelChapterTitle = intent.chapter.title,
                    asset = intent.asset, locationInApp = PracticeEventLocationInApp.MAIN_PAGE
                )
                // Focuses the topic holding the clicked practice asset, after the click is
                // tracked.
                setCurrentState(
                    currentState.copyInstance(
                        topicOnFocusInToc = this.getTopicOfAssetOrigin(
                            intent.asset.id,
                            intent.topic.id
                        )
                    )
                )
                this.updateBookmarks(intent.chapter.id, intent.topic.id)
            }
            is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent -> {
                // Without a focused topic nothing happens. With switchChapter a whole chapter is
                // moved and its stats requested; otherwise the previous or next topic in the
                // current chapter is taken. The result is cast to the explore state before it is
                // shown, bookmarked and scrolled to the top.
                currentState.topicOnFocusInChapter?.let { currentTopic ->
                    val resultState = when (intent) {
                        is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent.ExploreSectionNavPanelPrevIntent -> {
                            exploreFlowAnalyticsManager.trackPrevClicked(currentState)
                            if (intent.switchChapter)
                                ChannelContentScreenStateTransformer.getStateWithPrevChapter(
                                    currentState
                                ).also {
                                    getAssetStats(
                                        it.data.id,
                                        it.currentChapter?.id,
                                        it.currentToc?.id,
                                        false
                                    )
                                }
                            else ChannelContentScreenStateTransformer
                                .getPrevTopicInChapter(currentTopic, currentState)
                        }
                        is ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent.ExploreSectionNavPanelNextIntent -> {
                            exploreFlowAnalyticsManager.trackNextClicked(currentState)
                            if (intent.switchChapter) {
                                (ChannelContentScreenStateTransformer.getStateWithNextChapter(
                                    currentState
                                ) as ShowingChannelContentAsExploreState).also {
                                    getAssetStats(
                                        it.data.id,
                                        it.currentChapter?.id,
                                        it.currentToc?.id,
                                        false
                                    )
                                }
                            } else ChannelContentScreenStateTransformer
                                .getNextTopicInChapter(currentTopic, currentState)
                        }
                    } as ShowingChannelContentAsExploreState

                    showChannelContent(resultState)
                    this.updateBookmarks(
                        resultState.currentChapter?.id,
                        resultState.topicOnFocusInChapter?.id
                    )
                    sendScrollToTopEvent()
                }
            }
        }
    }

    private fun manageFlashcardsIntent() {
        transformCurrentStateAndShow<ChannelContentBaseWithDataState> {
            studyFlowAnalyticsManager.trackClicked(
                label = EventLabelStudyFlow.FLASHCARDS,
                channelId = it.data.id,
                channelType = it.currentActiveChannelType,
                contentSource = it.data.details.contentSource,
                channelSection = it.data.details.contentSource
            )
            ChannelContentScreenStateTransformer.getDefaultFlashcardsState(it)
        }
    }

    private fun manageInitChannelIntent(intent: ChannelContentIntent.InitChannelIntent) {
        // Stored before the flow starts, so code run during init sees the new id.
        this.lastFetchedChannelId = intent.channelId
        // Runs the init flow in viewModelScope. A deeplink parse error is logged, shown as its own
        // error state and ends the flow with null; the catch block does not rethrow, so any other
        // exception also ends the flow without a state change.
        flow<ChannelContentIntent?> {
            manageInitChannelIntentFlow(intent)
        }
            .catch { e ->
                if (e is ChannelContentDeepLinkException) {
                    Log.e("ChannelContentViewModel", "Deeplink error: ${e.message}", e)
                    setCurrentState(
                        ChannelDeeplinkParseProblemErrorState(
                            e
                        )
                    )
                    emit(null)
                }
            }
            .launchIn(viewModelScope)
    }

    // Works out the location to report when channel content is opened,
    // including the deeplink and anonymous-user cases.
    @Suppress("CyclomaticComplexMethod") // Single when dispatch on OpeningLocationInternal variants.
    internal suspend fun getLocation(
        intent: ChannelContentIntent.InitChannelIntent,
        internal: OpeningLocationInternal,
    ): StudyChannelsLocationInApp? {
        // Home and level-2 entries depend on whether the user is anonymous; e-reader and library
        // map to fixed values. A deeplink resolves its intent through the deeplink handler, an
        // inner deeplink recurses on its linked location, and a deeplink intent without a channel
        // id yields null.
        return when (internal) {
            OpeningLocationInternal.HOME -> {
                if (isUserAnonymous()) {
                    StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED
                } else {
                    StudyChannelsLocationInApp.HOME_WIDGET_AUTHED
                }
            }
            OpeningLocationInternal.STUDYL2 -> {
                if (isUserAnonymous()) {
                    StudyChannelsLocationInApp.PPLUS_UNAUTH_L2_PAGE
                } else {
                    StudyChannelsLocationInApp.PPLUS_AUTH_L2_PAGE
                }
            }
            OpeningLocationInternal.EREADER -> StudyChannelsLocationInApp.ETEXT_READER
            OpeningLocationInternal.LIBRARY -> StudyChannelsLocationInApp.BOOK_INFO_PANEL
            OpeningLocationInternal.DEEPLINK -> {
                val channelId = intent.channelId ?: return null
                (deepLinkHandler.getDeeplinkIntent(intent, channelId) as ChannelContentIntent.ChannelContentDeeplinkIntent).locationInApp
            }
            is OpeningLocationInternal.INNER_DEEPLINK -> getLocation(intent, internal.linkedLocation)
        }
    }

    private fun manageLearnSectionIntent(learnSectionIntent: ChannelContentIntent.ChannelContentLearnSectionIntent) {
        val currentState = currentState

        // Learn-section intents are handled only in the plain learn state; in fullscreen or any
        // other state they are dropped.
        val currentStateAsLearnState = when (currentState) {
            is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState -> currentState
            else -> null
        } ?: return

        when (learnSectionIntent) {
            is ChannelContentIntent.ChannelContentLearnSectionIntent.VideoAssetOnLearnSectionClickedIntent -> {
                // Makes the video active together with its related practice asset and position.
                // The player starts as PREPARING; the playVideo and refuseVideoPlay callbacks
                // given to freemiumUseCase in onCreate later set ACTIVE or REFUSED.
                val newState = currentStateAsLearnState.copy(
                    activeVideoAsset = learnSectionIntent.videoAsset,
                    activePracticeAsset = learnSectionIntent.relatedPracticeAsset,
                    activeAssetPosition = learnSectionIntent.assetPosition,
                    playerState = FreemiumVideoPlayerWrapperState.PREPARING
                )

                val questionId = learnSectionIntent.questionId
                val videoAssetId = learnSectionIntent.videoAsset.id

                setCurrentState(newState)

                // A view is counted under the question id when the video belongs to a question,
                // otherwise under the video's own id.
                viewModelScope.launch {
                    assetCountViewingRepository.countAssetViewed(
                        questionId ?: videoAssetId,
                        currentStateAsLearnState.currentActiveChannelType
                    )
                }

                // Sent through the one-time use case; the dispose handler resets its tracked id,
                // so the same video can be reported again after its view is disposed.
                videoAssetOneTimeUseCase(
                    currentStateAsLearnState.data.id,
                    currentStateAsLearnState.data.details.contentSource,
                    currentStateAsLearnState.currentActiveChannelType.analyticValue(),
                    learnSectionIntent.chapter.title,
                    learnSectionIntent.topic.title,
                    null,
                    if (learnSectionIntent.isPracticeCardVideo) {
                        VideoPlayingEventAssetType.VIDEO_ANSWER
                    } else {
                        VideoPlayingEventAssetType.VIDEO
                    },
                    learnSectionIntent.videoAsset,
                    PlayingEventLocationInApp.MAIN_PAGE_GUIDED,
                    VideoPlayingEventPracticeFlow.MAIN_FLOW,
                    currentStateAsLearnState.data.details.contentSource
                )

                // Asks the freemium use case whether this asset may play, with the channel id and
                // content source.
                freemiumUseCase(
                    ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
                        FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                            learnSectionIntent.videoAsset,
                            currentStateAsLearnState.data.id,
                            currentStateAsLearnState.data.details.contentSource
                        )
                    )
                )

                // Marks the related practice asset viewed when there is one, else the video;
                // without a current TOC id nothing is saved.
                viewModelScope.launch {
                    channelRepository.setViewed(
                        currentStateAsLearnState.data.id,
                        currentStateAsLearnState.currentToc?.id ?: return@launch,
                        learnSectionIntent.chapter.id,
                        learnSectionIntent.topic.id,
                        (learnSectionIntent.relatedPracticeAsset?.id ?: learnSectionIntent.videoAsset.id),
                        AssetViewedRequestDto.TYPE.GUIDED
                    )
                }
            }
            is ChannelContentIntent.ChannelContentLearnSectionIntent.AudioAssetOnLearnSectionClickedIntent -> {
                // Audio starts are reported by the first-time use case with the current TOC id,
                // which may be null.
                audioPlayingFirstTimeUseCase.invoke(
                    viewModelScope,
                    currentStateAsLearnState.data.id,
                    currentStateAsLearnState.currentToc?.id,
                    learnSectionIntent.chapter.id,
                    learnSectionIntent.topic.id,
                    currentStateAsLearnState.data.details.contentSource,
                    currentStateAsLearnState.currentActiveChannelType,
                    learnSectionIntent.topic.title,
                    learnSectionIntent.chapter.title,
                    learnSectionIntent.asset
                )
            }

            is ChannelContentIntent.ChannelContentLearnSectionIntent.ChannelContentMultipleChoiceCardIntent -> {
                // Multiple-choice card intents run in one coroutine. The card state for the asset
                // must exist and be a multiple-choice state, or nothing happens; the asset then
                // becomes the active practice asset before anything else.
                viewModelScope.launch {
                    val practiceCardState = practiceCardStates[learnSectionIntent.influencedAsset]?.value as? PracticeCardState.MultipleChoicePracticeCardState
                        ?: return@launch

                    setCurrentState(
                        currentStateAsLearnState.copy(activePracticeAsset = practiceCardState.practiceAsset)
                    )

                    // Anonymous users are asked to sign in before the main card button takes effect
                    if (practiceCardState.isQuestionState && learnSectionIntent.wrappedIntent is MultipleChoiceCardIntent.OnButtonMainIntent
                        && isUserAnonymous.invoke()) {

                        requestToSignIn(learnSectionIntent.influencedAsset)

                        return@launch
                    }

                    // Computes the next card state for the wrapped intent; null means the intent
                    // does not change this card, and the handler stops.
                    val newCardState = MultipleChoicePracticeCardStateTransformer.dispatchStateGeneratingCardState(
                        learnSectionIntent.wrappedIntent,
                        practiceCardState
                    ) ?: return@launch

                    // Only a move into an answer state from a card not already showing the
                    // solution records an answer. A missing selected answer sends an empty id,
                    // which selectAnswer replaces with the question's correct answer.
                    if (newCardState.isAnswerState && practiceCardState !is PracticeCardState.MultipleChoicePracticeCardState.Solution) {
                        val selectedAnswer = newCardState.selectedAnswer

                        dispatchIntent(
                            ChannelContentIntent.CompletionAssetIntent.SelectAnswerAssetIntent(
                                learnSectionIntent.influencedAsset.id,
                                selectedAnswer?.id ?: ""
                            )
                        )

                        // Viewed counting and viewed marking run in a child coroutine that nothing
                        // waits for.
                        launch {
                            countLearnSectionAssetViewed(learnSectionIntent, currentStateAsLearnState); setLearnSectionAssetViewed(currentStateAsLearnState, learnSectionIntent)
                        }
                    }

                    // Publishes the new card state into the asset's flow; an asset without a card
                    // flow is skipped.
                    _practiceCardStates[learnSectionIntent.influencedAsset]?.let { flow ->
                        launch {
                            flow.emit(newCardState)
                        }
                    }

                    // Analytics below run only with a data state and only while the card was still
                    // showing the question.
                    val chapterToIdent = state.value as? ChannelContentScreenState.ChannelContentBaseWithDataState

                    // Analytics are only sent while the card was still showing the question
                    if (chapterToIdent != null && practiceCardState.isQuestionState) {
                        when (learnSectionIntent.wrappedIntent) {
                            is MultipleChoiceCardIntent.OnSelectAnswerIntent -> {
                                practiceAssetAnalyticsManager.trackClicked(
                                    chapterToIdent.data.id,
                                    chapterToIdent.data.details.contentSource,
                                    chapterToIdent.currentActiveChannelType,
                                    learnSectionIntent.topic.title,
                                    learnSectionIntent.chapter.title,
                                    learnSectionIntent.influencedAsset,
                                    PracticeEventLocationInApp.MAIN_PAGE
                                )
                            }
                            // The main button records a completion; a card in question state also
                            // reports a watch-solution click, and a card with a selected answer
                            // reports a check-answer click.
                            MultipleChoiceCardIntent.OnButtonMainIntent -> {
                                completionAnalyticsManager.trackCompletion(
                                    CompletionAction.COMPLETED,
                                    chapterToIdent.data.id,
                                    AssetCompletionAnalyticsParams(
                                        learnSectionIntent.topic.title,
                                        CommonEventAssetType.MULTI_CHOICE,
                                        learnSectionIntent.influencedAsset,
                                        ChannelType.GUIDED,
                                        PracticeEventLocationInApp.MAIN_PAGE,
                                        chapterToIdent.data.details.contentSource
                                    )
                                )

                                when (practiceCardState) {
                                    is PracticeCardState.MultipleChoicePracticeCardState.Question -> {
                                        practiceAssetAnalyticsManager.trackClicked(
                                            chapterToIdent.data.id,
                                            chapterToIdent.data.details.contentSource,
                                            chapterToIdent.currentActiveChannelType,
                                            learnSectionIntent.topic.title,
                                            learnSectionIntent.chapter.title,
                                            learnSectionIntent.influencedAsset,
                                            PracticeEventLocationInApp.WATCH_SOLUTION
                                        )
                                    }
                                    is PracticeCardState.MultipleChoicePracticeCardState.QuestionSelected -> {
                                        practiceAssetAnalyticsManager.trackClicked(
                                            chapterToIdent.data.id,
                                            chapterToIdent.data.details.contentSource,
                                            chapterToIdent.currentActiveChannelType,
                                            learnSectionIntent.topic.title,
                                            learnSectionIntent.chapter.title,
                                            learnSectionIntent.influencedAsset,
                                            PracticeEventLocationInApp.CHECK_ANSWER
                                        )
                                    }
                                    else -> Unit
                                }
                            }
                            else -> Unit
                        }
                    }

                    // Solution states are recomputed after each card change; updateSolutionState
                    // cancels any earlier run first.
                    launch {
                        updateSolutionState(_practiceCardStates, currentStateAsLearnState.data.id)
                    }
                }
            }

            is ChannelContentIntent.ChannelContentLearnSectionIntent.AssetViewAboutToDisposeIntent -> {
                // For a practice asset whose card shows a video solution, the active video would
                // be that solution, so the solution asset is compared instead of the practice
                // asset.
                val relatedPracticeAsset = if (learnSectionIntent.relatedAsset.type.isPracticeType()) {
                    _practiceCardStates[learnSectionIntent.relatedAsset]?.value?.solutionState.takeIf { it is PracticeSolutionState.Video }
                        ?.let { it as PracticeSolutionState.Video }
                        ?.asset ?: learnSectionIntent.relatedAsset
                } else {
                    learnSectionIntent.relatedAsset
                }

                // Clears the active video if the disposed view was showing it
                if (currentStateAsLearnState.activeVideoAsset == relatedPracticeAsset) {
                    // While resetting is blocked the video stays active but stops continuing
                    // playback.
                    if (!currentStateAsLearnState.areActiveVideoAssetResettingBlocked) {
                        setCurrentState(currentStateAsLearnState.copy(activeVideoAsset = null))
                    } else {
                        setCurrentState(currentStateAsLearnState.copy(continuePlayback = false))
                    }
                }

                // Lets the disposed video be tracked again later
                if (videoAssetOneTimeUseCase.trackedVideoAssetId == learnSectionIntent.relatedAsset.id) {
                    videoAssetOneTimeUseCase.resetCapturedVideoAssetId()
                }
            }

            is ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent -> {
                    // Navigation needs a focused topic; without one the intent is ignored.
                    val topicOnFocusInChapter = currentStateAsLearnState.topicOnFocusInChapter ?: return

                when (learnSectionIntent) {
                    is ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelPrevTopicIntent -> {
                        studyFlowAnalyticsManager.trackPrevClicked(currentStateAsLearnState)

                        val newState: ChannelContentScreenState.ChannelContentBaseWithDataState?

                        if (learnSectionIntent.switchChapter) {
                            // A chapter move requests stats for the new chapter; a topic move
                            // stays in the chapter and requests none.
                            newState = ChannelContentScreenStateTransformer.getStateWithPrevChapter(
                                currentStateAsLearnState
                            )
                            getAssetStats(
                                newState.data.id,
                                newState.currentChapter?.id,
                                newState.currentToc?.id,
                                false
                            )
                        } else {
                            val newStateOrNull = ChannelContentScreenStateTransformer.getPrevTopicInChapter(
                                topicOnFocusInChapter,
                                currentStateAsLearnState
                            )
                            newState = newStateOrNull
                        }

                        // A transform that does not yield a plain learn state ends the handler
                        // with nothing shown.
                        if (newState !is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) return

                        // After showing, practice cards are rebuilt for the new topic, the
                        // bookmark is updated and the list scrolls to the top.
                        showChannelContent(newState)
                        updateTopicPracticeCardStates(newState)
                        updateBookmarks(
                            newState.currentChapter?.id,
                            newState.topicOnFocusInChapter?.id
                        )
                        sendScrollToTopEvent()
                    }
                    is ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelNextTopicIntent -> {
                        studyFlowAnalyticsManager.trackNextClicked(currentStateAsLearnState)

                        val newState: ChannelContentScreenState.ChannelContentBaseWithDataState?

                        if (learnSectionIntent.switchChapter) {
                            // The chapter move is cast to the plain learn state here, so it is
                            // shown like a topic move.
                            newState = ChannelContentScreenStateTransformer.getStateWithNextChapter(
                                currentStateAsLearnState
                            ) as ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState

                            getAssetStats(
                                newState.data.id,
                                newState.currentChapter?.id,
                                newState.currentToc?.id,
                                false
                            )
                        } else {
                            val newStateOrNull = ChannelContentScreenStateTransformer.getNextTopicInChapter(
                                topicOnFocusInChapter,
                                currentStateAsLearnState
                            )
                            newState = newStateOrNull
                        }

                        if (newState !is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) return

                        // Same follow-up steps as the previous-topic branch.
                        showChannelContent(newState)
                        updateTopicPracticeCardStates(newState)
                        updateBookmarks(
                            newState.currentChapter?.id,
                            newState.topicOnFocusInChapter?.id
                        )
                        sendScrollToTopEvent()
                    }
                }
            }

            else -> Unit
        }
    }

    private fun manageMyCourseSectionIntent(intent: ChannelContentIntent.ChannelContentMyCourseSectionIntent) {
        // A my-course asset click opens the asset's topic in its flow, finding the chapter from
        // the topic links.
        when (intent) {
            is ChannelContentIntent.ChannelContentMyCourseSectionIntent.AssetClickedIntent -> {
                changeFlowInsideChannel(
                    topicId = intent.topicId,
                    chapterId = null,
                    assetFlow = intent.assetType,
                    assetId = intent.assetId,
                )
            }
        }
    }

    private fun manageNativeSearchIntent(intent: ChannelContentIntent.ChannelContentNativeSearchResultClickedIntent) {
        // The search screen state is stored first whenever data is present; a result item then
        // moves into its chapter and flow.
        val content = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.copyInstance(
            searchScreenState = intent.searchState,
        )

        if (content != null) {
            setCurrentState(content)

            if (intent.item == null) return

            // Topic items open in the guided flow without an asset; asset items use their own
            // flow, and only a guided flow scrolls to the asset.
            when (val item = intent.item) {
                is NativeSearchItemTopic -> {
                    changeFlowInsideChannel(
                        topicId = intent.item.topicId,
                        chapterId = intent.item.chapterId,
                        assetFlow = MyCourseAssetType.GUIDED,
                        assetId = null,
                    )
                }

                is NativeSearchItemAsset -> {
                    changeFlowInsideChannel(
                        topicId = intent.item.topicId,
                        assetFlow = intent.item.assetFlow,
                        assetId = intent.item.assetId,
                        chapterId = intent.item.chapterId
                    )
                }

                else -> {}
            }
        }
    }

    private fun manageSkeletonViewIntent() {
        viewModelScope.launch {
            // Switches the skeleton to its next view state after it is reported shown; nothing
            // changes without data.
            val content = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)?.copyInstance(
                skeletonViewState = ViewState.Next,
            )
            content?.let { currentState = content }
        }
    }

    private fun managePracticeSectionIntent(intent: ChannelContentIntent.ChannelContentPracticeSectionIntent) {
        // Practice-section intents are handled only in the practice state.
        val state = currentState as? ChannelContentScreenState.ChannelContentAsPracticeState ?: return

        when (intent) {
            is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent -> {
                // Navigation needs a focused topic; without one the intent is ignored.
                state.topicOnFocusInChapter ?: return

                val updateState = when (intent) {
                    is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent.PracticeNavPanelPrevTopicIntent -> {
                        practiceFlowAnalyticsManager.trackPrevClicked(state)
                        if (intent.switchChapter) ChannelContentScreenStateTransformer.getStateWithPrevChapter(state)
                                as ChannelContentScreenState.ChannelContentAsPracticeState
                        else ChannelContentScreenStateTransformer.getPrevTopicInChapter(state.topicOnFocusInChapter, state)
                    }

                    is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent.PracticeNavPanelNextTopicIntent -> {
                        practiceFlowAnalyticsManager.trackNextClicked(state)
                        if (intent.switchChapter) ChannelContentScreenStateTransformer.getStateWithNextChapter(state)
                                as ChannelContentScreenState.ChannelContentAsPracticeState
                        else ChannelContentScreenStateTransformer.getNextTopicInChapter(state.topicOnFocusInChapter, state)
                    }
                }

                (updateState as? ChannelContentScreenState.ChannelContentAsPracticeState)?.let {
                    // The transform result is shown, bookmarked and scrolled to the top only when
                    // it is still a practice state.
                    showChannelContent(updateState)
                    updateBookmarks(it.currentChapter?.id, it.topicOnFocusInChapter?.id)
                    sendScrollToTopEvent()
                }
            }

            is ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeAssetClickedIntent -> {
                // A practice asset click only tracks analytics and bookmarks its chapter and
                // topic; the state does not change.
                practiceAssetAnalyticsManager.trackClicked(
                    channelId = state.data.id,
                    channelSection = state.data.details.contentSource,
                    channelType = state.currentActiveChannelType,
                    channelTopicTitle = intent.topic.title,
                    channelChapterTitle = intent.chapter.title,
                    asset = intent.asset,
                    locationInApp = PracticeEventLocationInApp.MAIN_PAGE
                )
                updateBookmarks(intent.chapter.id, intent.topic.id)
            }

            else -> {}
        }
    }

    private fun manageTocIntents(intent: ChannelContentIntent.TocRequestedNavigateIntent) {
        // Applies the TOC navigation update and then scrolls to the top; the scroll event is
        // emitted even when the state had no data and nothing changed.
        transformCurrentStateAndShow<ChannelContentBaseWithDataState>(transformFunction = { state ->
            TocIntentStateUpdate(intent, this)(state)
        })
        sendScrollToTopEvent()
    }

    private fun manageLearnSectionVideoIntent(intent: ChannelContentIntent.VideoInFullScreenIntent) {
        // Entering fullscreen needs the plain learn state, leaving it needs the fullscreen state,
        // and resetting needs the plain learn state; in any other state the intent changes
        // nothing. Leaving fullscreen passes the playback position, the play flag and
        // ViewState.Next.
        when (intent) {
            is ChannelContentIntent.VideoInFullScreenIntent.RequestFullScreenIntent -> currentState =
                (currentState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState)
                    ?.let {
                        ChannelContentScreenStateTransformer.getEnterFullscreenInLearnState(
                            it, intent.asset, intent.playbackPosition, intent.playOnInit
                        )
                    } ?: return

            is ChannelContentIntent.VideoInFullScreenIntent.RestoreStateAfterExitingFullScreenIntent -> currentState =
                (currentState as? ChannelContentScreenState.ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState)
                    ?.let {
                        ChannelContentScreenStateTransformer.getExitFullscreenInLearnState(
                            it, intent.playbackPosition, intent.playOnInit, ViewState.Next
                        )
                    } ?: return

            is ChannelContentIntent.VideoInFullScreenIntent.ResetFullscreenStateIntent -> currentState =
                (currentState as? ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState)
                    ?.copy(areAssetInFullscreen = false) ?: return

        }
    }

    fun notifyAboutPausedSubscription() {
        viewModelScope.launch {
            // Emits the paused dialog event, then goes through dispatchIntent to
            // showSubscriptionPausedDialog, which opens the paused-subscription paywall.
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog())

            dispatchIntent(ChannelContentIntent.ShowSubscriptionPausedPopupIntent)
        }
    }

    private fun onPlaybackSecondHasChanged(
        intent: ChannelContentIntent.ChannelContentPlaybackSecondHasChangedIntent,
    ) {
        // Runs on each playback tick. It needs a learn state with a titled chapter and a focused
        // topic; otherwise nothing is recorded, not even the position.
        val previousState =
            (currentState as? ChannelContentScreenState.ChannelContentAsLearnState)
                ?: return
        val previousStateChapter = previousState.currentChapter ?: return
        val chapterTitle = previousStateChapter.title ?: return
        val previousStateTopic = previousState.topicOnFocusInChapter ?: return
        val topicTitle = previousStateTopic.title
        // Looks for the playing asset's id among the focused topic's section assets; the match, or
        // null, is reported as the concept title.
        val completedAsset = previousStateTopic
            .channels.orEmpty()
            .flatMap { it.sections }
            .flatMap { it.assets }
            .find { it == intent.playback.asset.id }

        val channelId = intent.playback.channelId
        val newPosition = intent.playback.newSecond
        // The first tick of a channel compares against 0.
        val lastPosition = lastPlaybackPositions[channelId] ?: 0f
        val assetId = intent.playback.asset.id
        // Example: with a last position of 10 s, a tick at 25 s does not count, while any tick at
        // 30 s or later counts; multiple-choice assets never count.
        val assetType = CommonEventAssetType.getAssetTypeByAsset(intent.playback.asset)
        // Progress counts after 30 seconds of playback, except for multiple-choice assets
        val shouldUpdateProgress =
            (newPosition >= 30f || newPosition - lastPosition >= 30f) && assetType != CommonEventAssetType.MULTI_CHOICE
        // Concept assets save their position in milliseconds for the user: 12.5 seconds is stored
        // as 12500.
        if (intent.playback.asset.type == ChannelAssetType.CONCEPT) {
            audioProgressRepository.saveProgress(
                user?.id.orEmpty(), channelId, assetId, (newPosition * 1_000).toLong()
            )
        }
        // Audio assets never count. Channel progress is added once per ViewModel, and the
        // meaningful-playback handler runs once per new asset, with basic video params when the
        // asset has them.
        if (shouldUpdateProgress && intent.playback.asset.type != ChannelAssetType.AUDIO) {
            if (!channelProgressUpdated) {
                channelProgressUpdated = true
                updateChannelProgress(channelId)
            }

            if (lastMeaningfulAssetId != assetId) {
                val videoAssetParams =
                    intent.playback.asset.params as? ChannelVideoBasicAssetParams

                lastMeaningfulAssetId = assetId

                viewModelScope.launch {
                    onPlaybackSecondHasChanged(
                        previousState,
                        assetId,
                        intent,
                        previousStateTopic,
                        channelId,
                        videoAssetParams
                    )
                }
            }
        }
        // Stored after the checks, so the next tick measures from this one.
        lastPlaybackPositions[channelId] = newPosition

        // Chapter and topic titles come from the state captured at the start of the tick.
        val freemiumValuesContainer = FreemiumInteractorAnalyticsValuesContainer(
            channelFlowAnalyticLabel = previousState.currentActiveChannelType.analyticValue(),
            chapterTitle = chapterTitle,
            topicTitle = topicTitle,
            conceptTitle = completedAsset,
            locationInApp = VideoEventLocationInApp.MAIN_PAGE,
        )
        val intentContainer =
            ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
                FreemiumInteractorInputIntent.FreemiumVideoPlaybackSecondHasChangedIntent(
                    intent.playback,
                    freemiumValuesContainer
                )
            )

        // Pass the data through to the freemium interactor
        if (!intent.playback.asset.type.isAudioType()) {
            // Only non-audio playback is passed to the freemium interactor.
            freemiumUseCase(intentContainer)
        }

        // Completion analytics params go out on every tick, and the collector from onCreate drops
        // repeats. Completion progress is reported only for signed-in users.
        viewModelScope.launch {
            val params = AssetCompletionAnalyticsParams(
                channelTopicTitle = topicTitle,
                assetType = CommonEventAssetType.getAssetTypeByAsset(intent.playback.asset),
                asset = intent.playback.asset,
                channelType = ChannelType.GUIDED,
                locationInApp = VideoEventLocationInApp.MAIN_PAGE,
                section = previousState.data.details.contentSource
            )
            completionAnalyticsParams.emit(params)

            if (!isUserAnonymous()) {
                completionInteractor.onPlaybackSecondHasChanged(intent.playback)
            }
        }
    }

    private fun onPopupClosed() {
        // Tracks the close click with the learn state, or null outside it, and asks the UI to
        // close its dialog.
        learnAnalyticsMediator
            .clickedOnSubscriptionPopupCloseButton(currentState as? ChannelContentScreenState.ChannelContentAsLearnState)
        viewModelScope.launch {
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.CloseActiveDialog())
        }
    }

    private fun onSignInButtonClicked(intent: ChannelContentIntent.NonAuthPopupSignInButtonClickedIntent) {
        // Needs a data state with a chapter and a focused topic; the work happens in the
        // suspending overload.
        val previousState =
            (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState)
                ?: return
        val currentStateChapter = previousState.currentChapter ?: return
        val previousStateTopic = previousState.topicOnFocusInChapter ?: return

        viewModelScope.launch {
            onSignInButtonClicked(
                intent,
                previousState,
                currentStateChapter,
                previousStateTopic
            )
        }
    }

    // region Private Properties

    // region Analytics Mediators
    
    
    // endregion
    
    
    // region Freemium
    

    // endregion
    
    
    
    // endregion
    
    private fun onSignUpButtonClicked(intent: ChannelContentIntent.NonAuthPopupSignUpButtonClickedIntent)
    {
        // Tracks the sign-up click for the causing asset, then refreshes authorization,
        // subscription and the enrollment TOC. The new state takes the enrollment TOC if the
        // channel has it, else the current TOC; in it, the chapter linking the current topic or
        // the default chapter; and the same topic if present, else the first. Stats are then
        // forced from remote, completion info awaited, learn cards rebuilt, a video asset asked to
        // play again, and sign-up requested from the host.
        val currentState = currentState
        (currentState as? ChannelContentBaseWithDataState)?.let { stateWithData ->
            val currentChapter = stateWithData.currentChapter ?: return
            val currentTopic = stateWithData.topicOnFocusInChapter ?: return
            val asset = intent.causingAsset
            asset?.let {
                val causeOfSignUp = intent.locationInApp
                val channelType = stateWithData.currentActiveChannelType
                val section = getConceptOfAsset(asset.id)
                commonAnalyticsMediator.userSignUpClickedEvent(asset, causeOfSignUp, channelType, currentChapter, currentTopic, section?.title)
            }
            viewModelScope.launch {
                freemiumUseCase.onUserAuthorizationChanged()
                subscriptionManager.fetchSubscriptionData()
                // Passing false loads enrollment through the load use case rather than local
                // storage.
                val tocId = getTocIdForEnrollment(false)
                val toc = stateWithData.data.tocs.values
                    .firstOrNull { it.id == tocId }
                    ?: stateWithData.currentToc
                    ?: return@launch
                val tocIdNonNull = (toc.id ?: return@launch)
                val chapter = toc.getChapterByTopicId(currentTopic.id)
                    ?: toc.getDefaultChapter()
                    ?: return@launch
                val topics = stateWithData.data.getTopicsInChapter(chapter)
                val activeTopic = topics.firstOrNull { it.id == currentTopic.id } ?: topics.firstOrNull()
                val newState = stateWithData.copyInstance(
                    currentToc = toc,
                    currentChapter = chapter,
                    currentTopics =  topics,
                    topicOnFocusInChapter =  activeTopic,
                    topicOnFocusInToc =  activeTopic
                )
                setCurrentState(newState)
                getAssetStats(stateWithData.data.id, chapterId = chapter.id, tocId = tocIdNonNull, true)
                // Waits for the chapter's completion info, when a job was started, so the card
                // rebuild that follows starts after it.
                completionInteractor.updateChapterAssetsInfo(tocIdNonNull, chapter.id)?.join()
                (stateWithData as? ShowingChannelContentAsLearnState)?.let { updateTopicPracticeCardStates(it) }
                // Only a causing video asset is asked to play again.
                intent.causingAsset?.let { asset ->
                    if (asset.type.isVideoType())
                    {
                        dispatchIntent(
                            ChannelContentIntent.ChannelContentScreenFreemiumInputIntent(
                                wrapped = FreemiumInteractorInputIntent.RequestVideoPlaybackIntent.RequestVideoPlaybackForAssetIntent(
                                    asset = asset,
                                    channelId = stateWithData.data.id,
                                    channelContentSource = stateWithData.data.details.contentSource
                                )
                            )
                        )
                    }
                }
                eventDispatcher.emit(ChannelsSdkEvent.RequestToSignUp)
            }
        }
    }

    private fun openComments(commentsAsset: ChannelAsset?)
    {
        // Anonymous users are sent to sign-in. Signed-in users get the comments asset, possibly
        // null, set on the data state, and a non-null asset is reported with the TOC-focused topic
        // title, empty when there is none.
        viewModelScope.launch {
            val userAnonymous = isUserAnonymous()
            if (userAnonymous)
            {
                requestToSignIn(commentsAsset)
            }
            else
            {
                val state = currentState
                val updatedState = (state as? ChannelContentBaseWithDataState)
                    ?.copyInstance(
                        commentsAsset = commentsAsset
                    ) ?: return@launch
                setCurrentState(updatedState)
                // analytics call
                commentsAsset?.let {
                    val topicTitle = updatedState.topicOnFocusInToc?.title ?: ""
                    learnAnalyticsMediator.openComments(topicTitle, it)
                }
            }
        }
    }
    
    private fun openMCQScreen(data: AiMcqData, channelId: String)
    {
        // Emits an event that opens the MCQ screen for the given data and channel.
        viewModelScope.launch {
            val event = ChannelContentScreenOneTimeEvent.OpenMCQScreen(
                data,
                channelId = channelId
            )
            _oneTimeEvents.emit(event)
        }
    }
    
    // Only one of the two casts can match; in any other state the player state is not stored.
    private fun performUpdatePlayerState(placeholderState: FreemiumVideoPlayerWrapperState)
    {
        (currentState as? ShowingChannelContentAsLearnState)?.let { current ->
            setCurrentState(
                newState = current.copy(
                    playerState = placeholderState
                )
            )
        }
        (currentState as? VideoAssetPlayingFullscreenInLearnState)?.let { current ->
            setCurrentState(
                newState = current.copy(
                    playerState = placeholderState
                )
            )
        }
    }
    
    private fun playVideo()
    {
        performUpdatePlayerState(FreemiumVideoPlayerWrapperState.ACTIVE)
    }
    
    private fun refuseVideoPlay()
    {
        performUpdatePlayerState(FreemiumVideoPlayerWrapperState.REFUSED)
    }

    private fun requestOpenMyAccount() {
        // Reads whichever learn state is shown. With a creator id from the active video's params,
        // a chapter and a topic, the learn-specific event is sent; missing any of them sends the
        // generic event for the channel.
        viewModelScope.launch {
            val currentState = (currentState as? ShowingChannelContentAsLearnState)
                ?: (currentState as? VideoAssetPlayingFullscreenInLearnState)

            val channelId = currentState?.data?.id ?: return@launch

            val clutchVideoAsset = currentState.activeVideoAsset?.params as? ChannelClutchVideoAssetParams
            val linkId = clutchVideoAsset?.creatorId
            val chapterId = currentState.currentChapter?.id
            val topicId = currentState.topicOnFocusInChapter?.id

            if (linkId != null && chapterId != null && topicId != null) {
                openMyAccountEventSender.sendOpenMyAccountEventAtLearn(channelId, linkId, chapterId, topicId)
            } else {
                openMyAccountEventSender.sendOpenMyAccountEmptySuccessLinkEvent(channelId)
            }
        }
    }

    internal fun requestToBuySubscription() {
        // Reports the subscription popup with the combined state's learn state, emits the upgrade
        // dialog event, then goes through dispatchIntent to open the regular paywall.
        learnAnalyticsMediator.subscriptionPopupShownEvent(
            state.value as? ChannelContentAsLearnState
        )

        viewModelScope.launch {
            _oneTimeEvents.emit(ShowSubscriptionUpgradeDialog())
            dispatchIntent(ShowSubscriptionPopupIntent)
        }
    }

    internal fun requestToSignIn(asset: ChannelAsset? = null, assetType: ChannelAssetType? = null) {
        // Runs RequestToSignInCoroutine in viewModelScope; both the asset and the asset type are
        // optional.
        viewModelScope.launch {
            RequestToSignInCoroutine(asset, assetType, this@ChannelContentViewModel).run()
        }
    }

    private fun resetAssetCompletion(intent: ChannelContentIntent.CompletionAssetIntent.ResetAssetIntent) {
        // Needs the learn state to contain the asset and to have a chapter and a topic; otherwise
        // nothing is reset.
        val currentState = currentState as? ChannelContentAsLearnState ?: return
        val selectedAsset = currentState.assets.find { it.id == intent.assetId } ?: return
        val currentChapter = currentState.currentChapter ?: return
        val currentTopic = currentState.topicOnFocusInChapter ?: return

        viewModelScope.launch {
            // Reset order: the completion coroutine is launched, the interactor's answer is reset,
            // then a reset intent goes to the card through dispatchIntent, where the
            // multiple-choice branch handles it.
            ResetAssetCompletionCoroutine(currentState, this@ChannelContentViewModel, selectedAsset).run()
        }
        completionInteractor.resetAnswer(
            chapter = currentChapter,
            assetId = intent.assetId
        )

        dispatchIntent(
            ChannelContentMultipleChoiceCardIntent(
                wrappedIntent = MultipleChoiceCardIntent.OnButtonResetIntent,
                influencedAsset = selectedAsset,
                chapter = currentChapter,
                topic = currentTopic
            )
        )
    }

    private suspend fun saveSelectedTab(channelId: String, type: ChannelType, channelData: PearsonChannel) {
        // Remembers the tab only for hybrid or guided channels, or for any channel that shows exam
        // prep; for the rest it returns without saving.
        if (channelData.details.channelType != ChannelType.HYBRID &&
            channelData.details.channelType != ChannelType.GUIDED &&
            !channelData.details.showExamPrep
        ) {
            return
        }

        contentOptionsRepository.saveLastSelectedTab(channelId, type)
    }

    private fun selectAnswer(intent: ChannelContentIntent.CompletionAssetIntent.SelectAnswerAssetIntent) {
        // Needs the learn state to contain the asset, with multiple-choice params.
        val currentState = currentState as? ChannelContentAsLearnState ?: return
        val selectedAsset = currentState.assets.find { it.id == intent.assetId } ?: return
        val multipleChoiceParams = selectedAsset.params as? ChannelMultipleChoiceAssetParams ?: return

        // An empty answer id falls back to the correct answer of the question.
        val localAnswerId = intent.answerId.ifEmpty {
            // With no answer marked correct, or one without an id, the whole method returns, since
            // ifEmpty is inline and return leaves selectAnswer.
            val correctAnswer = multipleChoiceParams.answers.find { it.correct } ?: return
            return@ifEmpty correctAnswer.id ?: return
        }

        // Channel progress is added before the activation is built.
        channelProgressRepository.addChannelProgress(currentState.data.id)

        viewModelScope.launch {
            // Uses the title-bar image for generated courses and the grid image otherwise;
            // indexOfSelectedTopic is 1-based, so the third of five assets gives 3 of 5.
            val meaningfulActivation = Activation(
                channelId = currentState.data.id,
                assetId = selectedAsset.id,
                channelThumbnail = if (currentState.data.details.autoGeneratedCourse) currentState.data.details.titleBarImageUrl else imageRetrieverHelper.getGridImageUrl(currentState.data.id),
                channelName = currentState.data.details.title,
                practiceTopicName = currentState.topicOnFocusInChapter?.title,
                practiceTopicDescription = multipleChoiceParams.question.text,
                totalNumberOfTopics = currentState.assets.size,
                indexOfSelectedTopic = currentState.assets.indexOf(selectedAsset) + 1,
                channelFlowType = currentState.currentActiveChannelType,
                activationType = ActivationType.PRACTICE,
                topicId = currentState.topicOnFocusInChapter?.id,
                chapterId = currentState.currentChapter?.id,
                isAiGen = currentState.data.details.autoGeneratedCourse
            )
            channelProgressRepository.addMeaningfulActivation(meaningfulActivation)
        }

        // The answer is stored for the guided flow whatever the active channel type is.
        completionInteractor.selectAnswer(
            type = ChannelType.GUIDED,
            assetId = intent.assetId,
            answerId = localAnswerId
        )
    }

    private fun sendDownloadClickAnalytics() {
        viewModelScope.launch {
            // Looks up the textbook matching the enrollment ISBN to name the channel; with no
            // match the name becomes the string "null". A missing chapter or topic title skips the
            // event.
            val currentState = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState) ?: return@launch
            val channelTextBooks =
                getChannelTextBooksUseCase.invoke(currentState.data.id)
            val chapterTitle = currentState.currentChapter?.title ?: return@launch
            val channelName = channelTextBooks.find{it.isbn ==  enrollmentLocalData?.textbookISBN }?.title
            val topicTitle = currentState.topicOnFocusInChapter?.title ?: return@launch
            worksheetAnalyticsManager.downloadWorksheetClick(
                lastFetchedChannelId ?: "",
                channelName.toString(),
                chapterTitle,
                topicTitle
            )
        }
    }

    private fun sendDownloadWorksheetAnalytics(value: WorksheetDownloadResult) {
        viewModelScope.launch {
            // Same lookup as the click event, with the download result added.
            val currentState = (currentState as? ChannelContentScreenState.ChannelContentBaseWithDataState) ?: return@launch
            val channelTextBooks =
                getChannelTextBooksUseCase.invoke(currentState.data.id)
            val chapterTitle = currentState.currentChapter?.title ?: return@launch
            val channelName = channelTextBooks.find{it.isbn ==  enrollmentLocalData?.textbookISBN }?.title
            val topicTitle = currentState.topicOnFocusInChapter?.title ?: return@launch
            val channelId = lastFetchedChannelId
            worksheetAnalyticsManager.downloadPracticeWorksheet(
                channelId ?: "",
                channelName.toString(),
                chapterTitle,
                topicTitle,
                value
            )
        }
    }

    private fun sendOpenExploreAssetEvent(assetId: String) {
        // Opens an explore asset from the explore state. The asset must exist in
        // exploreSectionAssets and a chapter and topic must be focused; concept and section may be
        // null when no batch lists the asset.
        val state =
            (currentState as? ChannelContentScreenState.ShowingChannelContentAsExploreState)
                ?: return
        val allAssets = state.exploreSectionAssets ?: return
        val asset = allAssets[assetId] ?: return
        val chapter = state.currentChapter ?: return
        val topic = state.topicOnFocusInChapter ?: return
        val concept: ChannelExploreSection? =
            topic.channels?.firstOrNull { foundConcept ->
                foundConcept.sections.flatMap { it.assets }.contains(assetId)
            }
        val section: ChannelContentBatch? =
            concept?.sections?.firstOrNull { foundSection ->
                foundSection.assets.contains(assetId)
            }

        viewModelScope.launch {
            val event =
                ChannelContentScreenOneTimeEvent.OpenChannelExploreAssetScreen(
                    asset,
                    chapter,
                    topic,
                    concept,
                    section
                )
            _oneTimeEvents.emit(event)
        }
    }

    private fun sendOpenFlashCardSetEvent(
        toc: ChannelToc,
        chapter: ChannelTocChapter,
        topicId: String,
        setId: String,
        shouldSaveFilters: Boolean
    ) {
        viewModelScope.launch {
            // Runs the flashcard-set coroutine with the resolved TOC, chapter and ids.
            SendOpenFlashCardSetEventCoroutine(
                toc = toc,
                chapter = chapter,
                topicId = topicId,
                setId = setId,
                shouldSaveFilters = shouldSaveFilters,
                viewModel = this@ChannelContentViewModel
            ).run()
        }
    }

    internal fun sendOpenPracticeItemEvent(assetId: String) {
        viewModelScope.launch {
            // Runs the practice-item coroutine with the asset id.
            SendOpenPracticeItemEventCoroutine(assetId, viewModel = this@ChannelContentViewModel).run()
        }
    }

    private fun sendOpenSubscriptionUrl() {
        // Tracks the upgrade click first, then clears subscription data before the URL event is
        // sent.
        learnAnalyticsMediator.clickedOnSubscriptionPopupUpgradeButton(learnState = currentState as? ChannelContentAsLearnState)
        viewModelScope.launch {
            subscriptionManager.clearSubscriptionData()
            val currentState = currentState
            // Needs a learn state. The learn-specific upgrade URL needs a creator id from the
            // active video's params, a chapter and a topic; missing any of them sends the generic
            // event for the channel.
            val state: ChannelContentAsLearnState =
                    currentState as? ChannelContentAsLearnState.ShowingChannelContentAsLearnState
                        ?: (currentState as? ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState)
                        ?: return@launch
            val channelId = state.data?.id ?: return@launch
            val activeVideoAsset = state.activeVideoAsset
            val creatorId =
                (activeVideoAsset?.params as? ChannelClutchVideoAssetParams)?.creatorId
            val chapterId = state.currentChapter?.id
            val topicId = state.topicOnFocusInChapter?.id
            if (creatorId != null && chapterId != null && topicId != null) {
                openSubscriptionUrlEventSender.sendOpenUpgradeUrlInLearnEvent(
                    channelId,
                    creatorId,
                    chapterId,
                    topicId
                )
            } else {
                openSubscriptionUrlEventSender.sendOpenUpgradeUrlEmptySuccessLinkEvent(
                    channelId = channelId
                )
            }

        }
    }

    /**
     * Sets up a [state][ChannelContentScreenState] which has complete channel content.
     * @param newState A new state
     * @param isJustLocal Marks whether is data from local source
     */
    private fun showChannelContent(
        newState: ChannelContentScreenState,
        isJustLocal: Boolean = isCurrentDataJustLocal
    ) {
        // The flag given here becomes the default for later calls.
        isCurrentDataJustLocal = isJustLocal
        var assetsInfo: Job? = null

        // The skeleton is reset on the new state object itself before it is published. Completion
        // info is refreshed only when the chapter differs from the current state's, or when the
        // screen was still loading.
        if (newState is ChannelContentScreenState.ChannelContentBaseWithDataState) {
            newState.skeletonViewState = ViewState.Initial
            newState.currentToc?.id?.let { currentTocId ->
                newState.currentChapter?.id?.let { currentChapterId ->
                    when (currentState) {
                        is ChannelContentScreenState.ChannelContentBaseWithDataState -> {
                            if (currentChapterId != ((currentState as ChannelContentScreenState.ChannelContentBaseWithDataState).currentChapter?.id)) {
                                assetsInfo =
                                    completionInteractor.updateChapterAssetsInfo(currentTocId, currentChapterId)
                            }
                        }

                        is ChannelContentScreenState.LoadingChannelContentState -> {
                            assetsInfo = completionInteractor.updateChapterAssetsInfo(currentTocId, currentChapterId)
                        }

                        else -> {}
                    }
                }
            }
        }

        // Practice cards are rebuilt after the completion-info job, if one was started, finishes.
        if (newState is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState) {
            viewModelScope.launch {
                assetsInfo?.join(); updateTopicPracticeCardStates(newState)
            }
        }

        // Published before the deeplink follow-ups, which also wait for the completion-info job.
        setCurrentState(newState)

        // An exam-prep deeplink opens the practice item of the new practice state, and a learn
        // deeplink scrolls to its asset, each after the completion-info job; an explore deeplink
        // opens its asset at once.
        if (lastInitIntent is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExamPrepAssetIntent) {
            (newState as? ChannelContentScreenState.ChannelContentAsPracticeState)?.assetId?.let { assetId ->
                viewModelScope.launch {
                    assetsInfo?.join(); sendOpenPracticeItemEvent(assetId)
                }
            }
        }

        if (lastInitIntent is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent) {
            (lastInitIntent as? ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelLearnSpecificChapterTopicIntent)?.assetId?.let { assetId ->
                viewModelScope.launch {
                    assetsInfo?.join(); sendScrollToAssetEvent(assetId)
                }
            }
        }

        if (lastInitIntent is ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent) {
            (lastInitIntent as ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelExploreAssetTopicIntent).assetId?.let { sendOpenExploreAssetEvent(it) }
        }
    }

    internal fun setCurrentState(newState: ChannelContentScreenState) {
        // The single writer of _state; once onCreate has started the collector, every emission
        // also refreshes the per-topic cache.
        _state.value = newState
    }

    private lateinit var lastFetchedChannelIdDelegate: ReadWriteProperty<ChannelContentViewModel, String?>

    /**
     * Rebuilds the per-topic state storage whenever the chapter or the active channel type changes.
     */
    private fun setPreviousTriggeredChangeState(value: ChannelContentScreenState.ChannelContentBaseWithDataState?) {
        // Compares with the previous trigger's chapter and channel type. Example: moving from
        // chapter A to B replaces the cache with one copy of the new state per topic of B, each
        // focusing that topic in chapter and TOC; a change of topic within A keeps the cache. A
        // null value after a non-null one empties it.
        if (previousTriggeredChangeState?.currentChapter != value?.currentChapter
            || previousTriggeredChangeState?.currentActiveChannelType != value?.currentActiveChannelType)
        {
            currentChaptersStateWithTopicsStorage.clear()
            currentChaptersStateWithTopicsStorage.putAll(
                value?.currentTopicsInCurrentChapter?.associateWith { topic ->
                    value.copyInstance(topicOnFocusInChapter = topic, topicOnFocusInToc = topic)
                } ?: mapOf()
            )
        }

        // Recorded in every case, so the next comparison starts from this value.
        previousTriggeredChangeState = value
    }

    internal fun sendPageUpdatedEvent(courseId: String?, channelName: String?, selectedTab: String?) {
        // Increments the counter, then reports the page update with login and active-subscription
        // flags and the path /courseId/selectedTab; a null course id sends nothing but still
        // counts. Example: course c1 and tab T give /c1/T.
        viewModelScope.launch {
            pageUpdateCounter.update { it + 1 }
            val isUserLoggedIn = !isUserAnonymous()
            // A subscription counts only when it is active and the user is logged in.
            val isSubscribedUser =
                subscriptionManager.getCurrentSubscriptionStatus() == SubscriptionUserDataDto.SubscriptionStatusDto.ACTIVE && isUserLoggedIn
            if (courseId != null) {
                commonAnalyticsMediator.braze.trackPageUpdateEvent(
                    courseId,
                    channelName.orEmpty(),
                    isUserLoggedIn,
                    isSubscribedUser,
                    "/${courseId}/${selectedTab}",
                    pageUpdateCounter.value
                )
            }
        }
    }

    internal fun sendScrollToAssetEvent(assetId: String) {
        viewModelScope.launch {
            // Asks the UI to scroll to the given asset.
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ScrollToState.ScrollToAsset(assetId))
        }
    }

    private fun sendScrollToTopEvent() {
        viewModelScope.launch {
            // Asks the UI to scroll to the top.
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ScrollToState.ScrollToTop())
        }
    }

    private fun setPracticeCardStates(value: Map<ChannelAsset, MutableStateFlow<PracticeCardState>>) {
        // Keeps the read-only and the mutable map pointing at the same flows.
        practiceCardStates = value.mapValues { it.value.asStateFlow() }
        _practiceCardStates = value.toMutableMap()
    }

    @Suppress("unused")
    fun showChannelContentWithDefaultState(
        data: PearsonChannel,
        selectedTab: ChannelContentTab?,
        isJustLocal: Boolean = isCurrentDataJustLocal,
        additionalShowingLocationData: BackToSchoolChannelContentLauncherParams?,
        problemAssets: Map<String, ChannelAsset>,
        practiceTopics: Map<String, List<String>>,
        channelToc: ChannelToc? = null,
        autoEnrollmentInfo: AutoEnrollmentInfo? = null,
        topicPropagatingLastTopicAndChapter: ChannelTopic? = null,
        customGuidedModeData: BookConfig? = null
    ) {
        // Chooses the channel type: a custom book config forces guided; launcher params use their
        // channel mode; high-education channels that are not explore use the selected tab, else my
        // course; otherwise the selected tab, the current type, then the channel default. Example:
        // a high-education guided channel with no tab opens in MY_COURSE.
        val currentState = currentState as? ChannelContentBaseWithDataState
        val channelType =
            when {
                customGuidedModeData != null -> ChannelType.GUIDED
                additionalShowingLocationData != null -> ChannelType.valueOf(value = additionalShowingLocationData.channelMode)
                data.details.contentSource == ChannelContentSource.HIGH_EDUCATION && data.details.channelType != ChannelType.EXPLORE -> {
                    selectedTab?.type ?: ChannelType.MY_COURSE
                }
                else -> selectedTab?.type ?: currentState?.currentActiveChannelType ?: data.getChannelDefaultChannelType()
            }

        // Builds the default state for that type; the chapter and topic are adjusted below.
        var newState =
            ChannelContentScreenStateTransformer.getDefaultState(
                data = data,
                preferredChannelType = channelType,
                problemAssets = problemAssets,
                practiceTopics = practiceTopics,
                channelToc = channelToc,
                autoEnrollmentInfo = autoEnrollmentInfo,
                currentChannelTopic = topicPropagatingLastTopicAndChapter
            )

        // Voting is set up on every show, with an EmitAssetsStatsReference on this ViewModel as
        // its completion callback.
        votingUseCase.initUseCase(
            coroutineScope = viewModelScope,
            onVoteAssetComplete = EmitAssetsStatsReference(this),
            onVoteAssetFailed = { true }
        )
        // Fills the per-topic cache for the default chapter before a chapter is chosen.
        setPreviousTriggeredChangeState(newState)

        // Launcher params jump to their chapter or topic; a book config keeps the current chapter
        // and re-finds the propagated topic; otherwise the saved bookmark's chapter and topic are
        // restored, and without a usable bookmark stats are requested for the default chapter.
        when {
            additionalShowingLocationData != null -> {
                val chapterId = additionalShowingLocationData.chapterId
                val topicId = additionalShowingLocationData.topicId
                newState = newState.getNewState(topicId, chapterId)
            }

            customGuidedModeData != null -> {
                newState = getNewState(newState, topicPropagatingLastTopicAndChapter)
            }

            else -> {
                // A bookmark pairs a chapter id (first) with a topic id (second); it is used only
                // when that chapter exists in the current TOC.
                val currentBookmark = channelsBookmarksRepository.getChannelBookmarks(channelId = data.id)
                val bookmarkChapter = currentBookmark?.let { bookmark ->
                    newState.currentToc?.let { toc -> toc.getChapterById(bookmark.first) }
                }

                if (currentBookmark != null && bookmarkChapter != null) {
                    newState = getStateWithSelectedChapterAndTopicTriggeringChangeChapter(newState, bookmarkChapter, currentBookmark.second)
                } else {
                    getAssetStats(
                        channelId = data.id,
                        newState.currentChapter?.id,
                        newState.currentToc?.id,
                        false
                    )
                }
            }
        }

        // Analytics and the channel tab follow the final state, and then it is shown.
        sendPageUpdatedEvent(
            courseId = data.id,
            channelName = data.details.title,
            selectedTab = newState.getTabName()
        )
        newState.getTabName().getTab()?.let { channelTab = it }
        showChannelContent(newState, isJustLocal)

        // After showing, launcher params request a follow-up: learn scrolls to the asset, practice
        // opens the item, and last-meaningful picks by mode, with guided and hybrid scrolling,
        // practice opening the item and every other mode opening an explore asset.
        if (additionalShowingLocationData != null) {
            when (additionalShowingLocationData) {
                is BackToSchoolChannelContentLauncherParams.LearnLauncherParams -> {
                    additionalShowingLocationData.channelAsset?.id?.let { assetIdForScrollingTo ->
                        sendScrollToAssetEvent(assetId = assetIdForScrollingTo)
                    }
                }
                is BackToSchoolChannelContentLauncherParams.PracticeLauncherParams -> {
                    additionalShowingLocationData.channelAsset?.id?.let { assetIdForScrollingTo ->
                        sendOpenPracticeItemEvent(assetId = assetIdForScrollingTo)
                    }
                }
                is BackToSchoolChannelContentLauncherParams.LastMeaningfulLauncherParams -> {
                    when (ChannelType.valueOf(additionalShowingLocationData.channelMode)) {
                        ChannelType.GUIDED, ChannelType.HYBRID -> {
                            additionalShowingLocationData.assetId?.let { assetId ->
                                sendScrollToAssetEvent(assetId = assetId)
                            }
                        }
                        ChannelType.PRACTICE -> {
                            additionalShowingLocationData.assetId?.let { assetId ->
                                sendOpenPracticeItemEvent(assetId = assetId)
                            }
                        }
                        else -> {
                            additionalShowingLocationData.assetId?.let { assetId ->
                                sendOpenExploreAssetEvent(assetId = assetId)
                            }
                        }
                    }
                }
            }
        }
    }

    fun showCompletionSnackBar(isCompleted: Boolean) {
        // Completion callback given to the completion interactor; emits the snackbar in
        // viewModelScope.
        viewModelScope.launch {
            emitCompletionSnackBar(isCompleted)
        }
    }

    @Suppress("unused")
    fun showDeeplinkedChannelContent(
        data: PearsonChannel,
        isJustLocal: Boolean = isCurrentDataJustLocal,
        selectedTab: ChannelContentTab?,
        problemAssets: Map<String, ChannelAsset>,
        practiceTopics: Map<String, List<String>>,
        channelToc: ChannelToc? = null,
        autoEnrollmentInfo: AutoEnrollmentInfo? = null
    ) {
        // Requires lastInitIntent to be a deeplink intent; otherwise IllegalArgumentException.
        val deeplinkIntent = (lastInitIntent as? ChannelContentIntent.ChannelContentDeeplinkIntent)
            ?: throw IllegalArgumentException("showDeeplinkedChannelContent haven't got deeplinkIntent")

        val currentState = currentState as? ChannelContentBaseWithDataState
        // Channel type comes from the selected tab, else the current type, else the channel
        // default.
        val channelType = selectedTab?.type ?: currentState?.currentActiveChannelType ?: data.getChannelDefaultChannelType()

        val newStateWithoutChapterAndTopic = ChannelContentScreenStateTransformer.getDeeplinkedDefaultState(
            data = data,
            intent = deeplinkIntent,
            preferredChannelType = channelType,
            problemAssets = problemAssets,
            practiceTopics = practiceTopics,
            channelToc = channelToc,
            autoEnrollmentInfo = autoEnrollmentInfo
        )
        // Fills the cache for the deeplinked chapter and takes the focused topic's entry; a topic
        // that is not in the cache throws IllegalArgumentException.
        setPreviousTriggeredChangeState(newStateWithoutChapterAndTopic)
        val stateWithFullData = currentChaptersStateWithTopicsStorage.getOrElse(
            key = newStateWithoutChapterAndTopic.topicOnFocusInChapter,
            defaultValue = { throw IllegalArgumentException("cannot find state w/ topic at storage (st=$newStateWithoutChapterAndTopic)") }
        )
        setPreviousTriggeredChangeState(stateWithFullData)
        val (chapterId, tocId) = stateWithFullData.currentChapter?.id to stateWithFullData.currentToc?.id
        // Stats are requested for the chapter and TOC of the cached state.
        getAssetStats(
            stateWithFullData.data.id,
            chapterId,
            tocId,
            false
        )

        // Voting is set up as on the default path, and completion is set up for the guided flow
        // with showCompletionSnackBar.
        votingUseCase.initUseCase(
            coroutineScope = viewModelScope,
            onVoteAssetComplete = EmitAssetsStatsReference(this),
            onVoteAssetFailed = { true }
        )

        completionInteractor.setUpInteractor(
            coroutineScope = viewModelScope,
            channelId = data.id,
            channelFlow = ChannelType.GUIDED,
            onCompleteListener = ::showCompletionSnackBar
        )

        sendPageUpdatedEvent(
            courseId = data.id,
            channelName = data.details.title,
            selectedTab = stateWithFullData.getTabName()
        )
        stateWithFullData.getTabName().getTab()?.let { channelTab = it }
        showChannelContent(stateWithFullData, isJustLocal)

        // A flashcards deeplink also opens a set. The chapter linking the topic is searched in the
        // focused TOC first; isInTheSameToc, true only when it was found there, is passed as
        // shouldSaveFilters.
        if (deeplinkIntent is InitChannelFlashcardsSpecificChapterTopicIntent) {
            var currentToc = newStateWithoutChapterAndTopic.currentToc
            var currentChapter = newStateWithoutChapterAndTopic.currentToc?.chapters?.firstOrNull {
                it.topicLinks.any { topicId -> topicId == deeplinkIntent.topicId }
            }
            val isInTheSameToc = currentChapter != null

            // Not found in the focused TOC: the last matching chapter across all TOCs wins
            if (currentChapter == null) {
                data.tocs.values.forEach { toc ->
                    toc.chapters.forEach { chapter ->
                        if (chapter.topicLinks.any { topicId -> topicId == deeplinkIntent.topicId }) {
                            currentToc = toc
                            currentChapter = chapter
                        }
                    }
                }
            }

            val topicId = deeplinkIntent.topicId ?: ""
            val setId = deeplinkIntent.setId ?: ""

            // A set opens only with a chapter found and non-empty topic and set ids.
            if (currentChapter != null && currentToc != null && topicId.isNotEmpty() && setId.isNotEmpty()) {
                sendOpenFlashCardSetEvent(currentToc!!, currentChapter!!, topicId, setId, isInTheSameToc)
            }
        }
    }

    @Suppress("SdkDispatchersUsageRule")
    private fun showNonAuthDialog(intent: ShowNonAuthPopupIntent) {
        // Reports the registration popup with the concept of the causing asset, then emits the
        // not-authorized dialog event and asks the host to open the registration wall with a close
        // handler holding the intent and the asset.
        val assetWhichTryingToOpen = intent.causingAsset
        commonAnalyticsMediator.registrationPopupShownEvent(
            currentState as? ChannelContentBaseWithDataState,
            conceptTitle = assetWhichTryingToOpen?.let { getConceptOfAsset(assetWhichTryingToOpen.id)?.title },
            assetType = intent.assetType,
            locationInApp = intent.locationInApp,
            causingAsset = assetWhichTryingToOpen
        )
        viewModelScope.launch {
            _oneTimeEvents.emit(ShowNotAuthorizedDialog())
            eventDispatcher.emit(
                RequestToOpenRegWall(
                    message = resources.getString(R.string.non_auth_dialog_explanation),
                    callback = NonAuthDialogCloseHandler(intent, assetWhichTryingToOpen, this@ChannelContentViewModel)
                )
            )
        }
    }

    private fun updateChannelProgress(channelId: String) {
        channelProgressRepository.addChannelProgress(channelId)
    }

    private fun showSubscriptionPausedDialog() {
        viewModelScope.launch {
            // Needs data; emits the paused dialog event and sends the paused-subscription paywall
            // with the channel title and id and a close handler on this ViewModel.
            val dataState = currentState as? ChannelContentBaseWithDataState ?: return@launch
            val data = dataState.data ?: return@launch

            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.ShowSubscriptionPausedDialog())

            eventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall(
                    context = ChannelsSdkEvent.PayWallContext(
                        data.details.title,
                        data.id,
                    ),
                    callback = SubscriptionPausedCloseHandler(this@ChannelContentViewModel),
                ),
            )
        }
    }

    private fun showSubscriptionUpdateDialog() {
        viewModelScope.launch {
            // Same as the paused paywall, but opens the regular paywall and emits no dialog event.
            val dataState = currentState as? ChannelContentBaseWithDataState ?: return@launch
            val data = dataState.data ?: return@launch

            eventDispatcher.emit(
                ChannelsSdkEvent.RequestToOpenRegularPaywall(
                    context = ChannelsSdkEvent.PayWallContext(
                        data.details.title,
                        data.id,
                    ),
                    callback = SubscriptionUpdateCloseHandler(this@ChannelContentViewModel),
                ),
            )
        }
    }

    private fun topicLinkOpenIntent(channelId: String, topicId: String) {
        viewModelScope.launch {
            // Asks the UI to open the learn screen for the channel and topic.
            _oneTimeEvents.emit(ChannelContentScreenOneTimeEvent.OpenLearnScreen(channelId, topicId))
        }
    }

    private fun trackBackButtonPress() {
        // Back presses are tracked only with data and a known opening location.
        val dataState = currentState as? ChannelContentBaseWithDataState ?: return
        val openingLocation = lastInitIntent?.openingLocation ?: return

        trackBackButtonPressTrackIfNeeded(dataState, openingLocation)
    }

    private fun trackBackButtonPressTrackIfNeeded(
        dataState: ChannelContentBaseWithDataState,
        openingLocation: OpeningLocationInternal,
    ) {
        // Library, level-2 and e-reader entries report their entry point; e-reader and home also
        // run their suspending trackers; an inner deeplink recurses on its linked location; other
        // locations report nothing.
        when (openingLocation) {
            OpeningLocationInternal.LIBRARY ->
                commonAnalyticsMediator.trackPressBack481(
                    EventLabelChannelEntryPoint.LIBRARY,
                    dataState.currentActiveChannelType,
                )

            OpeningLocationInternal.STUDYL2 ->
                commonAnalyticsMediator.trackPressBack481(
                    EventLabelChannelEntryPoint.STUDY_L2,
                    dataState.currentActiveChannelType,
                )

            OpeningLocationInternal.EREADER -> {
                commonAnalyticsMediator.trackPressBack481(
                    EventLabelChannelEntryPoint.E_READER,
                    dataState.currentActiveChannelType,
                )

                viewModelScope.launch {
                    trackBackButtonPressTextbook(dataState)
                }
            }

            OpeningLocationInternal.HOME -> {
                viewModelScope.launch {
                    trackBackButtonPressEntryPoint(dataState)
                }
            }

            is OpeningLocationInternal.INNER_DEEPLINK ->
                trackBackButtonPressTrackIfNeeded(dataState, openingLocation.linkedLocation)

            else -> {
                // DoNothing
            }
        }
    }

    // Applies the transform only when the current state is of type T and shows the result through
    // showChannelContent, so completion refresh and deeplink follow-ups run; otherwise nothing
    // happens.
    private inline fun <reified T : ChannelContentScreenState> transformCurrentStateAndShow(crossinline transformFunction: (T) -> T) {
        (currentState as? T)?.let { currentState ->

            showChannelContent(transformFunction(currentState))
        }
    }

    // Stores the sheet type, possibly null, on the data state; without data nothing changes.
    private fun updateBrisaBexVisibility(type: BrisaBexSheetType?) {
        (currentState as? ChannelContentBaseWithDataState)?.let { currentState ->

            currentState
                .copyInstance(
                    brisaBexSheetType = type,
                )
                ?.let {
                    this.currentState = it
                }
        }
    }

    // Saves the bookmark only when the channel, chapter and topic ids are all non-null.
    internal fun updateBookmarks(chapterId: String?, topicId: String?) {
        (currentState as? ChannelContentBaseWithDataState)?.let { currentState ->
            currentState.data?.let { data ->
                data.id?.let { id ->
                    chapterId?.let { chapterId ->
                        topicId?.let { topicId ->
                            channelsBookmarksRepository.updateChannelBookmarks(id, chapterId, topicId)
                        }
                    }
                }
            }
        }
    }

    private fun updateCreationPermission(channelId: String, type: ChannelContentSource) {
        viewModelScope.launch {
            // The combined state reads creation permission from this repository's
            // courseCreationState.
            coursePermissionInfoRepository.requestAllowCourseCreation(channelId, type)
        }
    }

    private fun updateDeletionPermission(channelId: String, type: ChannelContentSource) {
        viewModelScope.launch {
            // Adds the result for this channel to the map, keeping the entries of other channels.
            val newCourseDeletionPermission =
                coursePermissionInfoRepository.requestAllowCourseRemoval(channelId, type)

            courseDeletionPermissions.value =
                courseDeletionPermissions.value + (channelId to newCourseDeletionPermission)
        }
    }

    // Stores the flag on the data state; without data nothing changes.
    private fun updateEnrollmentVisibility(visible: Boolean) {
        (currentState as? ChannelContentBaseWithDataState)?.let { currentState ->

            currentState
                .copyInstance(shouldShowEnrollment = visible)
                ?.let {
                    this.currentState = it
                }
        }
    }

    private fun updateSolutionState(
        practiceCardStates: Map<ChannelAsset, MutableStateFlow<PracticeCardState>>,
        channelId: String? = null,
    ) {
        // Cancels the previous update first, so two quick changes leave only the latest run.
        learnUpdateSolutionJob?.cancel()
        learnUpdateSolutionJob = viewModelScope.launch {
            updateSolutionStates(practiceCardStates, this@ChannelContentViewModel, channelId.orEmpty())
        }
    }

    // Reads and writes _state; the setter goes through setCurrentState.
    var currentState: ChannelContentScreenState
        get() = _state.value; set(value) { setCurrentState(value) }

    val assetsViewState: StateFlow<ChannelAssetsViewsPojo>
        get() = _assetsViewState.asStateFlow()

    /**
     * Collects the practice video solutions of the learn state and builds one card state flow
     * for each practice asset, starting from its stored completion answer.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun updateTopicPracticeCardStates(
        state: ChannelContentAsLearnState.ShowingChannelContentAsLearnState
    ) {
        // Solution assets come from each asset's solution id; ids missing from the channel's asset
        // map are dropped.
        _practiceVideoSolutions = state
            .assets
            .mapNotNull { asset ->
                getPracticeSolutionAssetId(asset)
            }
            .mapNotNull { solutionId ->
                state.data.assets[solutionId]
            }

        // Only practice-type assets get a card.
        val viewAssets: List<ChannelAsset> = state.assets
            .filter { asset -> asset.type.isPracticeType() }

        setPracticeCardStates(
            viewAssets
                .associateWith { asset ->
                    val completionState = assetsCompletionState.value[asset.id]

                    val defaultState = PracticeCardState.getDefaultState(
                        asset = asset,
                        solutionState = PracticeSolutionState.None,
                        selectedAnswerId = completionState?.answerId,
                        activeChannelType = state.currentActiveChannelType
                    )
                    defaultState?.let { MutableStateFlow(it) }
                }
                .filterValues { stateFlow ->
                    stateFlow != null
                }
                .toMap() as Map<ChannelAsset, MutableStateFlow<PracticeCardState>>
        )

        // Solution states are computed once the new cards are in place.
        updateSolutionState(
            practiceCardStates = _practiceCardStates,
            channelId = state.data.id
        )
    }

    private fun voteAsset(intent: ChannelContentIntent.VoteAssetIntent) {
        viewModelScope.launch {
            // Needs a learn state with a chapter, a topic on focus in the TOC and a TOC; otherwise
            // the vote is dropped.
            val state = currentState as? ShowingChannelContentAsLearnState ?: return@launch
            val currentChapterId = state.currentChapter?.id ?: return@launch
            val currentChapterTitle = state.currentChapter?.title
            val topicName = state.topicOnFocusInToc?.title ?: return@launch
            val currentTocId = state.currentToc?.id ?: return@launch
            val conceptName = getConceptOfAsset(intent.asset.id)

            setCurrentState(state)

            // Anonymous users are asked to sign in instead of voting
            if (isUserAnonymous()) {
                requestToSignIn(asset = intent.asset)
                return@launch
            }

            // An upvote counts as 1, a downvote as -1
            val vote = when (intent) {
                is VoteAssetIntent.UpvoteAssetIntent -> 1
                is VoteAssetIntent.DownvoteAssetIntent -> -1
            }

            // Sends the vote with rank 1 or -1, then reports it together with intent.userRank.
            votingUseCase(
                intent = VoteAssetInputIntent(
                    channelId = state.data.id,
                    chapterId = currentChapterId,
                    tocId = currentTocId,
                    assetId = intent.asset.id,
                    rank = vote
                )
            )

            learnAnalyticsMediator.userVotedAsset(
                conceptTitle = conceptName?.title,
                chapterTitle = currentChapterTitle.orEmpty(),
                topicTitle = topicName,
                asset = intent.asset,
                userRank = intent.userRank,
                rank = vote
            )
        }
    }

    fun checkEnrollmentOnDismiss(enrollmentData: EnrollmentData?) {
        viewModelScope.launch {
            // Runs the dismissal check for the given enrollment in viewModelScope.
            checkEnrollmentOnDismiss(enrollmentData, this@ChannelContentViewModel)
        }
    }

    fun getAudioProgress(channelId: String, assetId: String): Long {
        // Progress is keyed by user id, channel and asset; before onCreate loads the user the id
        // part is user?.id.orEmpty().
        return audioProgressRepository.getProgress(user?.id.orEmpty(), channelId, assetId)
    }

    fun getAudioUrl(channelId: String, assetId: String): String {
        return audioRetrieverHelper.getAudioUrl(channelId, assetId)
    }

    /**
     * Manages [_state] transitions.
     */
    fun dispatchIntent(intent: ChannelContentIntent) {
        // Each intent kind goes to one handler. A refresh replays lastInitIntent, opening the TOC
        // drawer refreshes completion data, and the non-auth close button does nothing.
        when (intent) {
            is InitChannelIntent -> manageInitChannelIntent(intent)
            is RefreshChannelIntent -> invokeLastInitIntent()
            is ChangeChannelDisplayModeToMyCourseIntent -> manageDisplayModeToMyCourseIntent()
            is ChangeChannelDisplayModeToLearnIntent -> manageDisplayModeToLearnIntent()
            is ChangeChannelDisplayModeToExploreIntent -> manageDisplayModeToExploreIntent()
            is ChangeChannelDisplayModeToExamPrepIntent -> manageDisplayModeToExamPrepIntent()
            is ChangeChannelDisplayModeToFlashcardsIntent -> manageFlashcardsIntent()
            is ChangeChannelDisplayModeToBrisaBexIntent -> manageBrisaBexIntent()
            is ChannelContentIntent.TocRequestedNavigateIntent -> manageTocIntents(intent)
            is ChannelContentIntent.TocOpenDrawerIntent -> fetchLatestCompletionData()
            is ChannelContentIntent.DownloadWorksheetIntent ->
                downloadWorksheetWithSubscriptionValidation(intent)
            is ChannelContentMyCourseSectionIntent -> manageMyCourseSectionIntent(intent)
            is ChannelContentNativeSearchResultClickedIntent -> manageNativeSearchIntent(intent)
            is ChannelContentLearnSectionIntent -> manageLearnSectionIntent(intent)
            is ChannelContentExploreSectionIntent -> manageExploreSectionIntent(intent)
            is ChannelContentPracticeSectionIntent -> managePracticeSectionIntent(intent)
            is ChannelContentBrisaBexIntent -> manageBrisaBexTopicIntent(intent)
            is VideoInFullScreenIntent ->
                manageLearnSectionVideoIntent(intent)
            is ChannelContentScreenFreemiumInputIntent -> freemiumUseCase(intent)
            is ChannelContentPlaybackSecondHasChangedIntent -> onPlaybackSecondHasChanged(intent)
            is ShowSubscriptionPopupIntent -> showSubscriptionUpdateDialog()
            is ShowSubscriptionPausedPopupIntent -> showSubscriptionPausedDialog()
            is ShowNonAuthPopupIntent -> showNonAuthDialog(intent)
            is FreemiumUpgradeButtonClickedIntent -> sendOpenSubscriptionUrl()
            is FreemiumToMyAccountButtonClickedIntent -> requestOpenMyAccount()
            is FreemiumClosePopupButtonClickedIntent -> onPopupClosed()
            is NonAuthPopupSignInButtonClickedIntent -> onSignInButtonClicked(intent)
            is NonAuthPopupSignUpButtonClickedIntent -> onSignUpButtonClicked(intent)
            is NonAuthPopupCloseButtonClickedIntent -> Unit
            is VoteAssetIntent -> voteAsset(intent)
            is CompletionAssetIntent.SelectAnswerAssetIntent -> selectAnswer(intent)
            is CompletionAssetIntent.ResetAssetIntent -> resetAssetCompletion(intent)
            is CompletionAssetIntent.CompleteAssetIntent -> changeAssetCompletion(intent)
            is CourseStudyIntent -> manageCourseStudyIntent(intent)
            is SkeletonViewShown -> manageSkeletonViewIntent()
            is ManageEnrollmentPanel -> enrollmentClickedIntent(intent.show)
            is EnrollmentSubmittedIntent -> enrollmentSubmittedIntent()
            is AutoEnrollmentApplied -> autoEnrollmentApplied(intent)
            is ManageCommentsPanel -> openComments(intent.commentsAsset)
            is ManageBrisaBexPanel -> brisaBexClickedIntent(intent.sheetType)
            is LaunchBrisaBexSnapPhoto -> brisaBexClickedIntent(
                config = BrisaBexSheetType.SnapPhoto(mode = intent.mode)
            )
            is OpenFullScreenPlayer -> fullScreenPlayerIntent(intent)
            is OpenFullScreenImageViewer -> fullScreenImageViewer(intent)
            is OpenTopicLink -> topicLinkOpenIntent(
                channelId = intent.channelId,
                topicId = intent.topicId
            )
            is ChannelContentIntent.OpenMCQScreen -> openMCQScreen(
                data = intent.data,
                channelId = intent.channelId
            )
            // Deep-link intents reach the screen only as the last init intent (see invokeLastInitIntent).
            is ChannelContentIntent.ChannelContentDeeplinkIntent -> {}
        }
    }

    /**
     * The state of the screen.
     */
    val state: StateFlow<ChannelContentScreenState>
        get() = getCombinedState()

    // Read-only view of the one-shot events, including the replayed latest one.
    val oneTimeEvents: SharedFlow<ChannelContentScreenOneTimeEvent>
        get() = _oneTimeEvents.asSharedFlow()

    // Launcher params live in channelRepository; the update methods below write them there.
    val practiceLauncherParams: ChannelPracticeAssetLauncherParams?
        get() = channelRepository.practiceLauncherParams

    val videoLauncherParams: ChannelVideoAssetLauncherParams?
        get() = channelRepository.videoLauncherParams

    fun getPracticeCardStates(): Map<ChannelAsset, StateFlow<PracticeCardState>> {
        return practiceCardStates
    }

    fun getLatestVoteAsset() {

        // Loads the current chapter's local assets for the vote emitter; the TOC id is passed
        // under the name topicId. Errors are logged and return true.
        viewModelScope.launch {

            val screenState = currentState

            when(screenState) {
                is ChannelContentScreenState.ChannelContentBaseWithDataState -> {
                    val chapterId = screenState.currentChapter?.id
                    if (chapterId != null) {
                        val topicId = screenState.currentToc?.id
                        if (topicId != null) {
                            doBackground(
                                channelRepository.getLocalChannelAssets(screenState.data.id, chapterId, topicId),
                                onSuccessLocal = LatestVoteAssetEmitter(this@ChannelContentViewModel),
                                onError = { throwable: Throwable ->
                                    Log.e(ChannelContentViewModel::class.java.name, "Error loading local assets: $throwable")
                                    true
                                }
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    // Keeps the per-topic storage in step with the state on screen, so a topic shown again
    // comes back as it was left.
    private fun onStateChanged() {
        (currentState as? ChannelContentBaseWithDataState)?.let { currentChaptersStateWithTopicsStorage[it.topicOnFocusInChapter] = it }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Loads bookmarks, progress, meaningful activations and the user one after another, and
        // only then starts the collectors that refresh the per-topic cache and forward completion
        // analytics; both run in this coroutine's scope.
        viewModelScope.launch {
            channelsBookmarksRepository.fetchBookmarks()
            channelProgressRepository.fetchProgress()
            channelProgressRepository.fetchMeaningfulActivation()
            user = getUserUseCase.invoke()
            _state.onEach { onStateChanged() }.launchIn(this)
            completionAnalyticsParams.distinctUntilChanged().onEach { passAssetCompletionAnalyticsParams(it) }.launchIn(this)
        }

        viewModelScope.launch {
            // Logs each A/B feature's name and state in its own coroutine.
            abTestingFeatureRepository.getFeatures().features.forEach { feature ->
                Log.i(ChannelContentViewModel::class.java.name, "AB Testing Feature:" + feature.name.value + " is " + feature.state.name)
            }
        }

        // Of the freemium callbacks, the first two set the player to ACTIVE or REFUSED, the one
        // after the scope downloads a worksheet, and the others do nothing.
        freemiumUseCase.initUseCase(
            { playVideo() },
            { refuseVideoPlay() },
            { },
            { },
            { },
            viewModelScope,
            { downloadWorkSheetData -> downloadWorksheetForChapter(downloadWorkSheetData) },
            { }
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Clears BrisaBex storage in a new scope with its own SupervisorJob, so cancelling
        // viewModelScope does not stop it.
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            brisaBexStorage.clear()
        }
    }

    fun onDismissActivity() {
        // Back-press analytics run when the activity is dismissed.
        trackBackButtonPress()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Refreshes subscription data each time the owner starts.
        viewModelScope.launch {
            subscriptionManager.fetchSubscriptionData()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        // Saves only for a data state with a non-blank channel id and a focused topic.
        val currentState = currentState
        if (currentState is ChannelContentBaseWithDataState) {
            val channelData = currentState.data

            val channelId = channelData.id
            if (channelId.isBlank()) return

            val activeChannelType = currentState.currentActiveChannelType

            // Nothing is saved while no topic is on focus in the chapter
            currentState.topicOnFocusInChapter ?: return

            // A separate scope on IO, so the saves are not cancelled with viewModelScope;
            // bookmarks, progress and activations are saved before the tab.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                channelsBookmarksRepository.saveBookmarks()
                channelProgressRepository.saveProgress()
                channelProgressRepository.saveMeaningfulActivation()

                saveSelectedTab(
                    channelId = channelId,
                    type = activeChannelType,
                    channelData = channelData
                )
            }
        }
    }

    /**
     * Event for clicking a practice asset.
     *
     * @param channelId channel id
     * @param channelSection channel section (Search/Explore/Category/etc...)
     * @param channelType channel type (Course/Section)
     * @param channelTopicTitle channel topic title
     * @param channelChapterTitle channel chapter title
     * @param asset clicked asset
     * @param locationInApp where in the app the asset was clicked
     */
    fun practiceAssetClickedEvent(
        channelId: String,
        channelSection: ChannelContentSource,
        channelType: ChannelType,
        channelTopicTitle: String,
        channelChapterTitle: String,
        asset: ChannelAsset,
        locationInApp: PracticeEventLocationInApp
    ) {
        practiceAssetAnalyticsManager.trackClicked(
            channelId = channelId,
            channelSection = channelSection,
            channelType = channelType,
            channelTopicTitle = channelTopicTitle,
            channelChapterTitle = channelChapterTitle,
            asset = asset,
            locationInApp = locationInApp
        )
    }

    /**
     * Update the [ChannelVideoAssetLauncherParams.channelCreator] of the current video launcher params, if any.
     *
     * @param channelCreator the selected [ChannelCreator]
     */
    fun updateChannelCreator(channelCreator: ChannelCreator) {
        // Copies the current params with the new creator; when there are none, the repository
        // value stays null.
        val launcherParams = channelRepository.videoLauncherParams
            ?.copy(channelCreator = channelCreator)

        channelRepository.videoLauncherParams = launcherParams
    }

    /**
     * Update the launcher params for the current Practice asset.
     *
     * @param chosenAsset asset that was chosen (clicked)
     * @param practiceAssetsAtBatch list of practices assets in this batch
     * @param videoAssetsAtBatch list of current batch videos
     * @param relatedVideos list of related videos for current batch
     * @param channel current channel
     * @param activeChannelType course/section
     * @param chapter current active data
     * @param topic current active data
     * @param tocId topic toc id
     * @param conceptTitle title for categories tab
     * @param relatedAssetType the currently selected tab for this batch
     * @param batch the whole batch, need it for saving/loading progress to local
     *
     */
    fun updatePracticeAssetParams(
        chosenAsset: ChannelAsset,
        practiceAssetsAtBatch: List<ChannelAsset>,
        videoAssetsAtBatch: List<ChannelAsset>,
        relatedVideos: List<ChannelAsset>,
        channel: PearsonChannel,
        activeChannelType: ChannelType,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        tocId: String,
        conceptTitle: String?,
        relatedAssetType: RelatedAssetType,
        batch: ChannelContentBatch?
    ) {
        // The hero image is the title-bar image for generated courses and the grid image
        // otherwise; the channel's content source fills both channelSection and contentSource.
        val practiceLauncherParams = ChannelPracticeAssetLauncherParams(
            chosenAsset = chosenAsset,

            practiceAssetsAtBatch = practiceAssetsAtBatch,
            videoAssetsAtBatch = videoAssetsAtBatch,

            relatedVideos = relatedVideos,

            chapter = chapter,
            activeChannelType = activeChannelType,

            channelId = channel.id,
            channelTitle = channel.details.title,
            channelSection = channel.details.contentSource,
            channelType = channel.details.channelType,

            topic = topic,
            tocId = tocId,
            conceptTitle = conceptTitle,
            contentSource = channel.details.contentSource,
            relatedAssetType = relatedAssetType,
            batch = batch,

            channelHeroUrl = if (channel.details.autoGeneratedCourse) channel.details.titleBarImageUrl
            else imageRetrieverHelper.getGridImageUrl(channelId = channel.id),

            isAiGen = channel.details.autoGeneratedCourse
        )

        channelRepository.practiceLauncherParams = practiceLauncherParams
    }

    /**
     * Update the launcher params for the current video.
     *
     * @param videoAsset asset that was chosen (clicked)
     * @param channel channel details
     * @param relatedVideos list of related videos for current batch
     * @param relatedPractices list of related practice for current batch
     * @param relatedAssetType the currently selected tab for this batch
     * @param channelCreators all Creators (teacher)
     * @param activeChannelType course/section
     * @param chapter current active data
     * @param topic current active data
     * @param tocId topic toc id
     * @param conceptTitle title for categories tab
     * @param channelCreator default teacher (creator)
     * @param batch the whole batch, need it for saving/loading progress to local
     */
    fun updateVideoAssetParams(
        videoAsset: ChannelAsset,

        channel: PearsonChannel,

        activeChannelType: ChannelType,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        tocId: String,
        channelCreator: ChannelCreator,
        conceptTitle: String?,
        relatedAssetType: RelatedAssetType,
        batch: ChannelContentBatch?,

        relatedVideos: List<ChannelAsset>,
        relatedPractices: List<ChannelAsset>,
        channelCreators: Map<String, ChannelCreator>
    ) {
        // Built like the practice params, with the hero image chosen the same way.
        val videoLauncherParams = ChannelVideoAssetLauncherParams(
            videoAsset = videoAsset,
            channelId = channel.id,
            channelTitle = channel.details.title,
            channelSection = channel.details.contentSource,
            channelType = channel.details.channelType,
            activeChannelType = activeChannelType,
            chapter = chapter,
            topic = topic,

            conceptTitle = conceptTitle,

            tocId = tocId,
            channelCreator = channelCreator,

            contentSource = channel.details.contentSource,
            relatedAssetType = relatedAssetType,
            batch = batch,

            relatedVideos = relatedVideos,
            relatedPractices = relatedPractices,

            channelCreators = channelCreators,

            channelHeroUrl = if (channel.details.autoGeneratedCourse) channel.details.titleBarImageUrl
            else imageRetrieverHelper.getGridImageUrl(channelId = channel.id),

            isAiGen = channel.details.autoGeneratedCourse
        )

        channelRepository.videoLauncherParams = videoLauncherParams
    }

    private fun getNewState(
        currentState: ChannelContentBaseWithDataState,
        tabOnFocusInChapter: ChannelTopic?
    ): ChannelContentBaseWithDataState {
        // With a topic to carry over, keeps the current chapter, recomputes its topics and focuses
        // the same topic id, else the first topic; without one the state is returned unchanged.
        // Example: carrying T2 into a chapter of T1 and T2 focuses T2; into one of T3 and T4 it
        // focuses T3.
        if (tabOnFocusInChapter != null) {
            val chapterOnFocus = currentState.currentChapter
            val chaptersInTopic =
                currentState.data.getTopicsInChapter(chapter = chapterOnFocus)

            // Try to find the topic with the same ID in the new chapter
            val newSelectTab = chaptersInTopic.firstOrNull { it.id == tabOnFocusInChapter.id }

            // If new list doesn't have the old topic, take the first one
            val topicOnFocus = newSelectTab ?: chaptersInTopic.firstOrNull()

            return currentState.copyInstance(
                topicOnFocusInChapter = topicOnFocus,

                currentChapter = chapterOnFocus,
                currentTopics = chaptersInTopic,

                topicOnFocusInToc = topicOnFocus
            )
        } else {
            return currentState
        }
    }
}
