/*
 * Renders the channel content screen from the screen state that ChannelContentViewModel exposes.
 * ChannelContentScreen collects that state, the asset view counts and the completion map, then
 * builds a Scaffold with an optional top bar, a TOC drawer and a styled snackbar host, and hands
 * the body to ChannelContent, which picks one section screen per state. User actions in any part
 * become ChannelContentIntent objects dispatched back to the view model, which answers with new
 * state, so control runs in a loop from composition to intent to state. The view model's one-time
 * events drive snackbars here and are also passed down to child screens. When the state carries
 * data, comments, enrollment and BrisaBex bottom sheets are drawn on top based on fields of that
 * state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.DrawerValue
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ActionAlertDialog
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelSnackBar
import com.melvivik.sdk.channels.main.common.ui.compose.components.WorksheetSnackBar
import com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy.CourseAlertDialog
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.SnackbarStyle
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocChannelContentDrawerProvider
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.CollectAsEffect
import com.melvivik.sdk.channels.main.common.ui.extensions.observeLifecycle
import com.melvivik.sdk.channels.main.common.ui.state.ActionAlertDialogState
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.channel.brisabex.BrisaBexScreen
import com.melvivik.sdk.channels.main.features.channel.brisabex.BrisaBexScreenViewModel
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexBottomSheet
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexSheetType
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexViewModel
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.toViewInitState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentAlertDialogState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenOneTimeEvent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentArgs
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentBottomSheet
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentViewModel
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepScreenArguments
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import com.melvivik.sdk.channels.main.features.channel.examprep.ui.ExamPrepScreen
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.composable.FlashcardsScreen
import com.melvivik.sdk.channels.main.features.channel.learn.LearnScreen
import com.melvivik.sdk.channels.main.features.channel.learn.LearnViewModel
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel
import com.melvivik.sdk.channels.main.features.channel.mycourse.ui.MyCourseIntent
import com.melvivik.sdk.channels.main.features.channel.mycourse.ui.MyCourseScreen
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.features.comments.ui.feed.CommentsBottomSheet
import com.melvivik.sdk.channels.main.features.comments.viewmodel.CommentsViewModel
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow

/**
 * The content lambda never reads the padding value the Scaffold passes in, which is what this lint
 * suppression covers.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
internal fun ChannelContentScreen(

    viewModel: ChannelContentViewModel,

    examPrepViewModel: ExamPrepViewModel,

    myCourseViewModel: MyCourseViewModel,

    enrollmentViewModel: EnrollmentViewModel,

    brisaBexViewModel: BrisaBexViewModel,

    flashcardsViewModel: FlashcardsViewModel,

    learnViewModel: LearnViewModel,

    brisaBexScreenViewModel: BrisaBexScreenViewModel,

    commentsViewModel: CommentsViewModel,

    setPlayerCallback: (BasePearsonVideoPlayer<VideoPlayerVideoParams>) -> Unit = {},

    onMyCourseSectionItemClicked: (MyCourseItem) -> Unit,

    onExploreSectionVideoClicked: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit = { _, _, _, _ -> },
    onLearnSectionVideoClicked: (ChannelAsset, Int, ChannelTocChapter, ChannelTopic) -> Unit = { _, _, _, _ -> },
    onPracticeClick: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit = { _, _, _, _ -> },

    onExamPrepAssetClick: (String) -> Unit,
    onAuthPopUpButtonsClick: () -> Unit,
    onSearchItemClicked: (item: NativeSearchItem, screenState: NativeSearchScreenState) -> Unit,
    youtubeFullscreenListener: FullscreenListener,
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
    ) {

    // Runs in the composable body, so it is invoked on each recomposition with the host lifecycle;
    // what the view model does with lifecycle events is decided inside observeLifecycle.
    viewModel.observeLifecycle(
        LocalLifecycleOwner.current.lifecycle
    )

    // viewState is kept as a State object so that lambdas and the Scaffold slots read
    // viewState.value when they themselves compose, while viewStateValue is the snapshot for this
    // pass, used by the toolbar effect and the bottom sheets.
    val viewState = viewModel.state.collectAsState()
    val viewStateValue = viewState.value
    val assetsViewsState = viewModel.assetsViewState.collectAsState()
    val assetsCompletionState = viewModel.assetsCompletionState.collectAsState()

    // Null when no dispatcher owner is in the composition; every back action built from it then
    // does nothing, because it is always called through ?.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val context = LocalContext.current
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scaffoldState = rememberScaffoldState(drawerState = drawerState)
    val coroutineScope = rememberCoroutineScope()
    val orientation = LocalConfiguration.current.orientation
    // The cast requires the screen to be hosted directly by ChannelContentActivity; any other
    // context, such as a wrapped context, throws ClassCastException here. The activity is only
    // used to build the search callback.
    val activity = LocalContext.current as ChannelContentActivity

    // Saved across configuration changes, so the last known visibility is restored before the
    // effect below runs again; that effect overwrites it each time a new state object arrives.
    var isToolbarVisible by rememberSaveable { mutableStateOf(false) }
    // Plain remember, not saved: it is written before a snackbar is shown and read by
    // ChannelsSnackBarHost when the host composes, so a style set after showSnackbar would not
    // apply to that snackbar.
    val snackbarStyleState = remember { mutableStateOf(SnackbarStyle.DEFAULT) }

    // Keyed on the state object, so it restarts on each new state. Any state that is not
    // ChannelContentBaseWithDataState hides the toolbar, and a data state shows it only when its
    // own isToolbarVisible is true.
    LaunchedEffect(viewStateValue) {
        isToolbarVisible = viewStateValue is ChannelContentScreenState.ChannelContentBaseWithDataState &&
            viewStateValue.isToolbarVisible
    }

    // The drawer is closed whenever the screen orientation changes
    LaunchedEffect(orientation) {
        // The close runs in the remembered scope, not in the effect's own coroutine, so a second
        // orientation change that restarts this effect does not cancel a close already in
        // progress.
        coroutineScope.launch {
            drawerState.close()
        }
    }

    fun launchSnackBar(
        message: String,
        actionLabel: String? = null,
        duration: SnackbarDuration = SnackbarDuration.Short,
        snackbarStyle: SnackbarStyle = SnackbarStyle.DEFAULT,
        actionPerformed: () -> Unit = {},
        actionDismissed: () -> Unit = {}
    ) {
        snackbarStyleState.value = snackbarStyle
        coroutineScope.launch {
            when (scaffoldState.snackbarHostState.showSnackbar(
                message = message, actionLabel = actionLabel, duration = duration
            )) {

                SnackbarResult.Dismissed -> actionDismissed()
                SnackbarResult.ActionPerformed -> actionPerformed()
            }
        }
    }

    // Descendants can read the view model and the player callback without passing them as
    // parameters. Reading LocalChannelContentViewModel outside this block throws, while
    // LocalSetPlayerCallback falls back to a no-op.
    CompositionLocalProvider(
        LocalChannelContentViewModel provides viewModel,
        LocalSetPlayerCallback provides setPlayerCallback
    ) {
        // Null for every state without channel data; the course dialog, top bar and drawer all key
        // off this value.
        val state = viewState.value as? ChannelContentScreenState.ChannelContentBaseWithDataState

        // The first callback forwards the isNew flag chosen in the dialog as
        // RequestToChangeCourseIntent; the second dispatches the close intent. The dialog gets the
        // nullable dialog state as is.
        CourseAlertDialog(
            state?.alertAlertDialogState,
            { isNew -> viewModel.dispatchIntent(ChannelContentIntent.CourseStudyIntent.RequestToChangeCourseIntent(isNew)) },
            { viewModel.dispatchIntent(ChannelContentIntent.CourseStudyIntent.CloseCourseAlertDialogIntent) }
        )

        // drawerGesturesEnabled follows drawerState.isOpen, so a swipe can close an open drawer
        // but cannot open a closed one; opening happens only through onOpenTocDrawer, which also
        // dispatches TocOpenDrawerIntent.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            scaffoldState = scaffoldState,
            topBar = {
                if (isToolbarVisible && state != null) {
                    // The top bar needs both the saved toolbar flag and a data state. The search
                    // callback receives a nullable item, and a null item is dropped before
                    // onSearchItemClicked is reached.
                    ChannelContentTopAppBar(
                        state = state,
                        onBackButtonClick = { onBackPressedDispatcher?.onBackPressed() },
                        onSearchClick = ChannelContentScreenSearchCallback(state, activity) { item, screenState ->
                            item?.let { onSearchItemClicked(it, screenState) }
                        }
                    )
                }
            },
            snackbarHost = { hostState ->
                ChannelsSnackBarHost(hostState, snackbarStyleState.value)
            },
            drawerContent = {
                if (state != null) {
                    // focusedTopic pairs the focused TOC topic with its index. A TOC tap
                    // dispatches the navigation intent first and then closes the drawer
                    // asynchronously, so the view model sees the request even while the close
                    // animation runs.
                    TocChannelContentDrawerProvider.TocDrawer(
                        modifier = Modifier,
                        root = state.tocRoot,
                        focusedTopic = state.tocFocusedTopic to state.focusedTocIndex,
                        onTocItemClick = { item ->
                            viewModel.dispatchIntent(ChannelContentIntent.TocRequestedNavigateIntent(item))
                            coroutineScope.launch { drawerState.close() }
                        },
                        isDrawerOpened = drawerState.isOpen,
                        closeDrawer = { coroutineScope.launch { drawerState.close() } },
                        downloadWorksheetClick = DownloadWorksheetAction(viewModel)::invoke
                    )
                }
            },
            drawerGesturesEnabled = drawerState.isOpen,
            drawerBackgroundColor = getPearsonChannelsColors().background,
            content = {
                ChannelContent(
                    viewModel = viewModel,
                    myCourseViewModel = myCourseViewModel,
                    flashcardsViewModel = flashcardsViewModel,
                    state = viewState.value,
                    examPrepViewModel = examPrepViewModel,
                    learnViewModel = learnViewModel,
                    brisaBexScreenViewModel = brisaBexScreenViewModel,
                    assetsViewsState = assetsViewsState.value,
                    assetsCompletionState = assetsCompletionState.value,
                    commonActions = ChannelContentInGeneralActions(
                        onBackClick = { onBackPressedDispatcher?.onBackPressed() },
                        onOpenTocDrawer = {
                            coroutineScope.launch { drawerState.open() }
                            viewModel.dispatchIntent(ChannelContentIntent.TocOpenDrawerIntent)
                        },
                        onCloseTocDrawer = { coroutineScope.launch { drawerState.close() } },
                        onAutoEnrollmentApplied = { viewModel.dispatchIntent(ChannelContentIntent.AutoEnrollmentApplied(it)) },
                        onTabItemClick = ChannelDisplayModeChange(viewModel)::invoke
                    ),
                    onRefreshButtonPress = {
                        viewModel.dispatchIntent(ChannelContentIntent.RefreshChannelIntent)
                    },
                    onLearnSectionNextTopicClick = {
                        viewModel.dispatchIntent(ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelNextTopicIntent(it))
                    },
                    onLearnSectionPrevTopicClick = {
                        viewModel.dispatchIntent(ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelPrevTopicIntent(it))
                    },
                    onExploreSectionNextTopicClick = {
                        viewModel.dispatchIntent(ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent.ExploreSectionNavPanelNextIntent(it))
                    },
                    onExploreSectionPrevTopicClick = {
                        viewModel.dispatchIntent(ChannelContentIntent.ChannelContentExploreSectionIntent.ExploreSectionNavPanelTopicIntent.ExploreSectionNavPanelPrevIntent(it))
                    },
                    onPracticeSectionNextTopicClick = {
                        viewModel.dispatchIntent(ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent.PracticeNavPanelNextTopicIntent(it))
                    },
                    onPracticeSectionPrevTopicClick = {
                        viewModel.dispatchIntent(ChannelContentIntent.ChannelContentPracticeSectionIntent.PracticeNavPanelTopicIntent.PracticeNavPanelPrevTopicIntent(it))
                    },
                    onMyCourseSectionItemClicked = onMyCourseSectionItemClicked,
                    onCourseButtonClick = {
                        viewModel.dispatchIntent(ChannelContentIntent.CourseStudyIntent.OpenCourseAlertDialogIntent(it))
                    },
                    onExploreSectionVideoClicked = onExploreSectionVideoClicked,
                    onLearnSectionVideoClicked = onLearnSectionVideoClicked,
                    onPracticeAssetClick = onPracticeClick,
                    onExamPrepAssetClick = onExamPrepAssetClick,
                    onAuthPopUpButtonsClick = onAuthPopUpButtonsClick,
                    oneTimeEventsState = viewModel.oneTimeEvents,
                    youtubeFullscreenListener = youtubeFullscreenListener,
                    exoPlayerFullscreenListener = exoPlayerFullscreenListener,
                    onSkeletonViewShown = {
                        viewModel.dispatchIntent(ChannelContentIntent.SkeletonViewShown)
                    },
                    onEnrollmentPanelChange = {
                        viewModel.dispatchIntent(ChannelContentIntent.ManageEnrollmentPanel(it))
                    },
                    onCommentsPanelChange = {
                        viewModel.dispatchIntent(ChannelContentIntent.ManageCommentsPanel(it))
                    },
                    onBrisaBexAskForHelp = {
                        ManageBrisaBexPanelAction(viewModel).invoke()
                    },
                    onBrisaBexSnapPhoto = {
                        LaunchBrisaBexCamera(viewModel).invoke()
                    },
                    onBrisaBexUploadFromGallery = {
                        LaunchBrisaBexGallery(viewModel).invoke()
                    }
                )
            }
        )

        // Only the snackbar events are handled here. Every other event type is left to the screens
        // that are also handed oneTimeEvents.
        val eventHandler = ChannelContentScreenEventHandler(
            context, coroutineScope, snackbarStyleState, scaffoldState, viewModel, drawerState
        )
        // Only snackbar-related handling is expected in this handler. Because oneTimeEvents is a
        // SharedFlow, each event emitted reaches every active collector, both this one and the
        // child screens that receive the same flow.
        viewModel.oneTimeEvents.CollectAsEffect { event -> eventHandler(event) }
    }

    // region bottom sheets logic
    if (viewStateValue is ChannelContentScreenState.ChannelContentBaseWithDataState) {

        // Shown while commentsAsset is non-null. The link nests the asset id inside a link made of
        // the channel id and title. Dismissal dispatches ManageCommentsPanel(null) rather than
        // hiding the sheet locally.
        viewStateValue.commentsAsset?.let { assetForShowComments ->
            commentsViewModel.setAnnotationLink(
                AnnotationLink(
                    viewStateValue.data.id,
                    viewStateValue.data.details.title,
                    AnnotationLink(assetForShowComments.id)
                )
            )
            // The sheet gets its own CommentsViewModel, which has just been given the annotation
            // link above, so the link is set before the sheet composes in the same pass.
            CommentsBottomSheet(
                viewModel = commentsViewModel,
                onDismiss = { viewModel.dispatchIntent(ChannelContentIntent.ManageCommentsPanel(null)) }
            )
        }
        viewStateValue.run {
            if (this.shouldShowEnrollment) {
                // Cancel always sends EnrollmentCloseIntent to the my-course view model, with null
                // professor and school names when no enrollment data exists. Dismiss sends it only
                // when data is present, then lets ChannelContentViewModel check the data. Both
                // paths then hide the panel with ManageEnrollmentPanel(false).
                EnrollmentBottomSheet(
                    viewModel = enrollmentViewModel,
                    args = EnrollmentArgs(channelId = data.id),
                    onCancel = { enrollmentData, textbookName ->
                        myCourseViewModel.dispatchIntent(
                            MyCourseIntent.EnrollmentCloseIntent(
                                textbookName,
                                enrollmentData?.section?.professor?.name,
                                enrollmentData?.school?.name
                            )
                        )
                        viewModel.dispatchIntent(ChannelContentIntent.ManageEnrollmentPanel(false))
                    },
                    onDismiss = { enrollmentData, textbookName ->
                        enrollmentData?.let { myCourseViewModel.dispatchIntent(
                            MyCourseIntent.EnrollmentCloseIntent(
                                textbookName,
                                enrollmentData.section?.professor?.name,
                                enrollmentData.school?.name
                            )
                        ) }

                        viewModel.checkEnrollmentOnDismiss(enrollmentData)
                        viewModel.dispatchIntent(ChannelContentIntent.ManageEnrollmentPanel(false))
                    },
                    onEnrollmentSubmitted = { viewModel.dispatchIntent(ChannelContentIntent.EnrollmentSubmittedIntent) },
                )

            }
        }
        // The sheet needs three values at once: a sheet type, the id of the focused TOC topic and
        // the id of the current TOC. If any is missing, run returns and no sheet is drawn. For
        // example, a sheet type with a null topicOnFocusInToc shows nothing.
        viewStateValue.run {
            if (brisaBexSheetType == null) return@run

            val type = brisaBexSheetType ?: return@run
            val contentOnFocus = topicOnFocusInToc?.id ?: return@run
            val tocInferredTopic = currentToc?.id ?: return@run

            // Each sheet callback becomes an intent. A video opens the full-screen player with the
            // AI_TUTOR entry point and the active tab as the only analytics value. Images open the
            // image viewer with their alt text, topic links carry channel and topic ids, and MCQ
            // attempts carry their data and channel id. Hiding dispatches
            // ManageBrisaBexPanel(null).
            BrisaBexBottomSheet(
                viewState = type.toViewInitState(
                    contentOnFocus,
                    tocInferredTopic,
                    data,
                    currentActiveChannelType,
                    brisaBexViewModel
                ),

                openFullScreenStudyReady = { videoAsset, currentChannelId, aiApiKey ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.OpenFullScreenPlayer(
                            FullScreenPlayerData(
                                videoAsset,
                                FullScreenVideoEntryPoint.AI_TUTOR,
                                FullScreenPlayerData.AnalyticParams(
                                    activeTab = viewStateValue.currentActiveChannelType,
                                    searchTerm = null,
                                    practiceId = null
                                )
                            )
                        )
                    )
                },

                openImageViewer = { uri, altText ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.OpenFullScreenImageViewer(
                            FullScreenImageViewerData(
                                uri,
                                altText
                            )
                        )
                    )
                },
                onTopicLinkClicked = { actionTopic ->
                    viewModel.dispatchIntent(
                        ChannelContentIntent.OpenTopicLink(
                            actionTopic.channelId,
                            actionTopic.topicId
                        )
                    )
                },
                onMcqAttempt = { aiMcqData, channelId ->
                    viewModel.dispatchIntent(ChannelContentIntent.OpenMCQScreen(aiMcqData, channelId))
                },
                hideBottomSheet = { viewModel.dispatchIntent(ChannelContentIntent.ManageBrisaBexPanel(null)) })
        }
    }
    // endregion
}

/**
 * Chooses the snackbar look from style: WORKSHEET uses WorksheetSnackBar, and every other style
 * uses ChannelSnackBar. The style is read when the host composes, so callers set it before showing
 * the snackbar.
 */
@Composable
internal fun ChannelsSnackBarHost(
    shackBarHostState: SnackbarHostState, style: SnackbarStyle
) {
    SnackbarHost(hostState = shackBarHostState, snackbar = { snackBarData ->
        if (style == SnackbarStyle.WORKSHEET) {
            WorksheetSnackBar(
                snackBarData
            )
        } else {
            ChannelSnackBar(
                snackBarData
            )
        }
    })
}


/**
 * Maps each screen state to exactly one section screen, and states not listed fall through to else
 * and render nothing. Shared navigation callbacks arrive as commonActions, while section-specific
 * callbacks are bundled into per-section action objects built here.
 */
@Composable
internal fun ChannelContent(
    viewModel: ChannelContentViewModel,
    myCourseViewModel: MyCourseViewModel,
    flashcardsViewModel: FlashcardsViewModel,
    state: ChannelContentScreenState,
    examPrepViewModel: ExamPrepViewModel,
    learnViewModel: LearnViewModel,
    brisaBexScreenViewModel: BrisaBexScreenViewModel,
    assetsViewsState: ChannelAssetsViewsPojo,
    assetsCompletionState: Map<String, CompletionAssetInfoDto>,
    commonActions: ChannelContentInGeneralActions,
    onRefreshButtonPress: () -> Unit,
    onLearnSectionNextTopicClick: (Boolean) -> Unit,
    onLearnSectionPrevTopicClick: (Boolean) -> Unit,
    onExploreSectionNextTopicClick: (Boolean) -> Unit,
    onExploreSectionPrevTopicClick: (Boolean) -> Unit,
    onPracticeSectionNextTopicClick: (Boolean) -> Unit,
    onPracticeSectionPrevTopicClick: (Boolean) -> Unit,
    onMyCourseSectionItemClicked: (MyCourseItem) -> Unit,
    onCourseButtonClick: (ChannelContentAlertDialogState) -> Unit,
    onExploreSectionVideoClicked: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit,
    onLearnSectionVideoClicked: (ChannelAsset, Int, ChannelTocChapter, ChannelTopic) -> Unit,
    onPracticeAssetClick: (ChannelAsset, ChannelContentBatch, ChannelTocChapter, ChannelTopic) -> Unit,
    onExamPrepAssetClick: (String) -> Unit,
    onAuthPopUpButtonsClick: () -> Unit,
    oneTimeEventsState: SharedFlow<ChannelContentScreenOneTimeEvent>,
    youtubeFullscreenListener: FullscreenListener,
    exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
    onSkeletonViewShown: () -> Unit,
    onEnrollmentPanelChange: (Boolean) -> Unit,
    onCommentsPanelChange: (ChannelAsset) -> Unit,
    onBrisaBexAskForHelp: () -> Unit,
    onBrisaBexSnapPhoto: () -> Unit,
    onBrisaBexUploadFromGallery: () -> Unit
) {

    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Exits the screen through the back dispatcher; it does nothing when no dispatcher owner is
    // present.
    val exitCallback: () -> Unit = {
        onBackPressedDispatcher?.onBackPressed()
    }

    when (state) {

        is ChannelContentScreenState.LoadingChannelContentState -> {

            ChannelContentLoading()
        }

        is ChannelContentScreenState.LoadingChannelContentFailedWithNoChannelId -> {
            // No channel id means nothing can be loaded, so this state leaves the screen at once
            // without drawing anything.
            exitCallback()
        }

        is ChannelContentScreenState.LoadingChannelContentFailedWithFurtherCloseState -> {

            // The error view's refresh button exits instead of retrying. The dialog's action and
            // dismiss both exit as well. The message falls back to an empty string when the
            // throwable has none.
            ChannelContentLoadingFailed(state = state, onRefreshButtonPress = exitCallback)

            val alertDialogState = ActionAlertDialogState(
                label = stringResource(id = R.string.general_error_title),
                message = state.t.message ?: "",
                onAction = exitCallback,
                onDismiss = exitCallback
            )
            ActionAlertDialog(state = alertDialogState)
        }

        is ChannelContentScreenState.LoadingChannelContentFailedState -> {

            // Unlike the state above, this failure can be retried: refresh dispatches
            // RefreshChannelIntent.
            ChannelContentLoadingFailed(
                state = state, onRefreshButtonPress = onRefreshButtonPress
            )
        }

        is ChannelContentScreenState.ChannelContentAsMyCourseState -> {

            // The enroll callback always asks for the panel to open, passing true; closing goes
            // through the bottom-sheet callbacks in ChannelContentScreen.
            MyCourseScreen(
                myCourseViewModel,
                state,
                actions = commonActions,
                sectionActions = ChannelContentMyCourseSectionActions(
                    onMyCourseSectionItemClicked,
                    { onEnrollmentPanelChange(true) },
                    onBrisaBexAskForHelp,
                    onBrisaBexSnapPhoto,
                    onBrisaBexUploadFromGallery,
                    onCourseButtonClick
                )
            )
        }

        is ChannelContentScreenState.ShowingChannelContentAsExploreState -> {

            // Next is passed before previous, and both are (Boolean) -> Unit, so swapping them
            // would compile but reverse the explore navigation. The practice callback forwards its
            // four arguments unchanged.
            ShowingChannelInExploreState(
                state,
                assetsViewsState,
                assetsCompletionState,
                commonActions,
                ChannelContentExploreSectionActions(
                    onExploreSectionNextTopicClick,
                    onExploreSectionPrevTopicClick
                ),
                onExploreSectionVideoClicked,
                { asset, batch, chapter, topic -> onPracticeAssetClick(asset, batch, chapter, topic) },
                onAuthPopUpButtonsClick,
                oneTimeEventsState,
                onSkeletonViewShown
            )
        }

        is ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState -> {

            // The two generic intent callbacks pass any intent built by the learn screen straight
            // to the view model. The last callback switches the display mode to exam prep.
            LearnScreen(
                parentViewModel = viewModel,
                viewModel = learnViewModel,
                videoPlayerFactory = viewModel.videoPlayerFactory,
                state = state,
                oneTimeEventsState = viewModel.oneTimeEvents,
                actions = commonActions,
                youtubeFullscreenListener = youtubeFullscreenListener,
                exoPlayerFullscreenListener = exoPlayerFullscreenListener,
                learnActions = ChannelContentLearnSectionActions(
                    onLearnSectionVideoClicked,
                    onLearnSectionNextTopicClick,
                    onLearnSectionPrevTopicClick,
                    onCommentsPanelChange,
                    { viewModel.dispatchIntent(it) },
                    { viewModel.dispatchIntent(it) },
                    { viewModel.dispatchIntent(ChannelContentIntent.ChangeChannelDisplayModeToExamPrepIntent) }
                )
            )
        }

        is ChannelContentScreenState.ChannelContentAsLearnState.VideoAssetPlayingFullscreenInLearnState -> {

            // Full-screen playback only needs the active asset, its playback position and the
            // ExoPlayer listener, with none of the section callbacks.
            ShowingVideoAssetInFullscreenModeState(
                activeVideoAsset = state.activeVideoAsset,
                assetPlaybackPosition = state.playbackPosition,
                exoPlayerFullscreenListener = exoPlayerFullscreenListener
            )
        }

        is ChannelContentScreenState.ChannelContentAsPracticeState -> {

            // The arguments come from the practice state: focused topic, channel id, channel data,
            // current chapter and current TOC. Previous is passed before next here, which is the
            // opposite order to explore; both share one type, so order is the only thing telling
            // them apart.
            ExamPrepScreen(
                examPrepViewModel,
                ExamPrepScreenArguments(
                    state.topicOnFocusInToc,
                    state.data.id,
                    state.data,
                    state.currentChapter,
                    state.currentToc
                ),
                state,
                commonActions,
                onExamPrepAssetClick,
                onPracticeSectionPrevTopicClick,
                onPracticeSectionNextTopicClick
            )
        }

        is ChannelContentScreenState.ChannelContentAsFlashcardsState -> {

            // Flashcards receive the same one-time event flow as this screen, so they observe
            // events alongside the snackbar handler.
            FlashcardsScreen(
                state,
                commonActions,
                flashcardsViewModel,
                viewModel.oneTimeEvents
            )
        }

        is ChannelContentScreenState.ChannelContentAsBrisaBexState -> {

            // History(null) is dispatched when no thread is chosen, History(threadId) for a
            // selected thread, and PopularQuestion for a selected question. Each reaches the
            // BrisaBex bottom sheet drawn in ChannelContentScreen through the sheet type in state.
            BrisaBexScreen(
                viewState = state,
                viewModel = brisaBexScreenViewModel,
                in_general = commonActions,
                in_ai = ChannelContentBrisaBexSectionActions(
                    onBrisaBexAskForHelp,
                    onBrisaBexSnapPhoto,
                    onBrisaBexUploadFromGallery,
                    {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ManageBrisaBexPanel(BrisaBexSheetType.History(null))
                        )
                    },
                    {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ManageBrisaBexPanel(BrisaBexSheetType.History(it.threadId))
                        )
                    },
                    {
                        viewModel.dispatchIntent(
                            ChannelContentIntent.ManageBrisaBexPanel(BrisaBexSheetType.PopularQuestion(it))
                        )
                    }
                )
            )
        }

        else -> {}
    }
}

/**
 * Builds an ACTION_VIEW intent typed with the given MIME string. The read-grant flag lets the
 * receiving app open a content URI it has no permission of its own for. When no app can handle the
 * type, the exception is logged and nothing else happens.
 */
internal fun openFile(context: Context, uri: Uri, memeType: String) {

    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, memeType)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Log.e("ChannelContentScreen", "No app found to open file ${e.message}")
    }
}

/**
 * Shows only the loading component inside the theme, so the preview needs no view models.
 */
@Preview
@Composable
fun ChannelContentScreenPreview() {
    PearsonChannelsTheme {
        ChannelContentLoading()
    }
}

/**
 * Has no usable default: reading it without the provider in ChannelContentScreen throws
 * IllegalStateException with this message.
 */
internal val LocalChannelContentViewModel = compositionLocalOf<ChannelContentViewModel> {
    error("No ChannelContentViewModel provided")
}

/**
 * Defaults to a no-op, so a descendant outside the provider can call it and the player is simply
 * not passed on.
 */
internal val LocalSetPlayerCallback = compositionLocalOf<(BasePearsonVideoPlayer<VideoPlayerVideoParams>) -> Unit> {
    {}
}
