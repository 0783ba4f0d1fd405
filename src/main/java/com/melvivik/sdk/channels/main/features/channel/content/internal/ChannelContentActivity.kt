/*
 * Hosts the channel content Compose screen and turns its clicks and the view model's one-time
 * events into launches of the video, practice, exam-prep, full-screen and MCQ screens.
 * ChannelContentViewModel is the shared state. Every navigation method reads its currentState and
 * returns quietly when the state type or a needed piece is missing. It then stores launcher
 * parameters through updateVideoAssetParams or updatePracticeAssetParams, and only after that
 * starts the SDK launcher. The two result launchers registered in onCreate bring the video and
 * practice results back here, where result code 1 or 2 chains to the next asset using the
 * parameters stored earlier. Launch arguments enter through processArguments from onCreate and
 * onNewIntent, and onPause and onResume measure time spent in the background for
 * BrisaBexViewModel.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.PracticeEventLocationInApp
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelVideoBasicAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItem
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItemTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItemTopic
import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.asset.video.internal.ActivityConfigHandler
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.BasePearsonVideoPlayer
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlayerVideoParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.PreExecExoPlayerFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.YoutubeFullScreenListenerImpl
import com.melvivik.sdk.channels.main.features.channel.brisabex.BrisaBexScreenViewModel
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexViewModel
import com.melvivik.sdk.channels.main.features.channel.content.external.BackToSchoolChannelContentLauncherParams
import com.melvivik.sdk.channels.main.features.channel.content.external.BookConfig
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentBrisaBexIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentExploreSectionIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentExploreSectionIntent.VideoAssetClickedIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentLearnSectionIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentMyCourseSectionIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentNativeSearchResultClickedIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent.ChannelContentPracticeSectionIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentBaseWithDataState
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentViewModel
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import com.melvivik.sdk.channels.main.features.channel.learn.LearnViewModel
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState
import com.melvivik.sdk.channels.main.features.comments.viewmodel.CommentsViewModel
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerData
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerData
import com.melvivik.sdk.channels.main.utils.extensions.lockOrientationIfPhone
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

private const val TAG = "ChannelContentActivity"

internal class ChannelContentActivity : AppCompatActivity(), ChannelsSdkKoinComponent {

    /**
     * Intent extra keys. processArguments reads all of them from the launch intent except
     * PRACTICE_ASSET_EXTRAS, which is read as an Int from the practice screen's result data.
     */
    companion object {
        const val EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID"
        const val EXTRA_CHANNEL_OPTIONAL_PARAMS = "EXTRA_CHANNEL_OPTIONAL_PARAMS"
        const val EXTRA_DEEPLINK_EXTRA_PARAMS = "EXTRA_DEEPLINK_EXTRA_PARAMS"
        const val OPENING_LOCATION_INTERNAL = "OPENING_LOCATION_INTERNAL"
        const val STUDY_ASSET_EXTRAS = "STUDY_ASSET_EXTRAS"
        const val PRACTICE_ASSET_EXTRAS = "PRACTICE_ASSET_EXTRAS"
        const val BOOK_CONFIG_EXTRAS = "BOOK_CONFIG_EXTRAS"
    }

    /**
     * lateinit: reading it before anything assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var player: BasePearsonVideoPlayer<VideoPlayerVideoParams>

    /**
     * Resolved lazily on first use; only openFullScreenPlayer and openFullScreenImageViewer use
     * it.
     */
    private val channelLauncher: ChannelContentInternalLauncher by
    inject<ChannelContentInternalLauncher>()

    /**
     * Each view model is resolved lazily on first access and kept in this activity's
     * ViewModelStore, so it keeps its state across configuration changes. This one also holds the
     * launcher parameters written before each asset launch and read back in the result handlers.
     */
    internal val channelDetailsViewModel: ChannelContentViewModel by viewModel<ChannelContentViewModel>()
    internal val myCourseViewModel: MyCourseViewModel by viewModel<MyCourseViewModel>()
    internal val enrollmentViewModel: EnrollmentViewModel by viewModel<EnrollmentViewModel>()
    internal val commentsViewModel: CommentsViewModel by viewModel<CommentsViewModel>()

    internal val examPrepViewModel: ExamPrepViewModel by viewModel<ExamPrepViewModel>()
    internal val learnViewModel: LearnViewModel by viewModel<LearnViewModel>()
    internal val flashcardsViewModel: FlashcardsViewModel by viewModel<FlashcardsViewModel>()
    /**
     * Receives the background duration measured between onPause and onResume.
     */
    internal val brisaBexViewModel: BrisaBexViewModel by viewModel<BrisaBexViewModel>()
    internal val brisaBexScreenViewModel: BrisaBexScreenViewModel by viewModel<BrisaBexScreenViewModel>()

    /**
     * Built once, on first access, around this activity.
     */
    internal val youtubeFullScreenListener by lazy { YoutubeFullScreenListenerImpl(this) }

    /**
     * Built once on first access from this activity and two callback objects that each also wrap
     * it.
     */
    internal val exoPlayerFullscreenListener by lazy {
        PreExecExoPlayerFullScreenListenerImpl(
            this,
            RequestFullScreenLambda(this),
            RestoreFullScreenStateLambda(this)
        )
    }

    /**
     * Elapsed-realtime timestamp of the last onPause; 0 means no pause is pending. onResume
     * consumes it and resets it, so each pause is reported once.
     */
    private var pauseTime: Long = 0

    /**
     * Registered in onCreate, because the Activity Result API rejects registration once the
     * activity is STARTED; its callback is onPracticeAssetActivityResult.
     */
    private lateinit var practiceAssetActivityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Registered in onCreate for the same reason; results arrive in
     * onVideoAssetPlayerActivityResult.
     */
    private lateinit var videoAssetPlayerActivityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Any orientation other than landscape or portrait, such as ORIENTATION_UNDEFINED, leaves the
     * system UI as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                ActivityConfigHandler.hideSystemUI(this)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                ActivityConfigHandler.showSystemUI(this)
            }
        }
    }

    /**
     * The steps run in a fixed order. The result launchers are registered before the activity
     * starts, and the one-time event collector is launched before processArguments dispatches the
     * init intent. The back callback is added last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockOrientationIfPhone()

        practiceAssetActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onPracticeAssetActivityResult(it)
            }

        videoAssetPlayerActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onVideoAssetPlayerActivityResult(it)
            }

        setContent {
            PearsonChannelsTheme {
                ChannelContentComposable(this)
            }
        }

        // lifecycleScope runs on Dispatchers.Main.immediate, so this collector is subscribed at
        // once. It keeps collecting until the activity is destroyed, including while the activity
        // is in the background.
        channelDetailsViewModel.oneTimeEvents
            .onEach { event ->
                // Each one-time event is handled only once
                if (event.isDispatched()) return@onEach
                // Every branch marks the event dispatched before acting, so the event counts as
                // handled even if the screen it targets then returns early.
                if (event is ChannelContentScreenOneTimeEvent.OpenChannelExploreAssetScreen) {
                    event.dispatch()
                    // Video types go to openVideoAssetActivity. Practice types go to
                    // onPracticeClick with areDispatchingIntentNeeded false, which sends the
                    // analytics call instead of a click intent. An asset of neither kind is marked
                    // dispatched and opens nothing.
                    val assetType = event.asset.type
                    when {
                        assetType.isVideoType() -> {
                            openVideoAssetActivity(
                                event.asset,
                                event.batch,
                                event.chapter,
                                event.topic,
                                event.concept
                            )
                        }

                        assetType.isPracticeType() -> {
                            onPracticeClick(
                                asset = event.asset,
                                currentBatch = event.batch,
                                chapter = event.chapter,
                                topic = event.topic,
                                areDispatchingIntentNeeded = false
                            )
                        }
                    }
                } else if (event is ChannelContentScreenOneTimeEvent.OpenExamPrepAssetScreen) {
                    event.dispatch()
                    openExamPrepAssetScreen(event.assetId)
                } else if (event is ChannelContentScreenOneTimeEvent.OpenFullScreenVideo) {
                    event.dispatch()
                    openFullScreenPlayer(event.data)
                } else if (event is ChannelContentScreenOneTimeEvent.OpenFullScreenImageViewer) {
                    event.dispatch()
                    openFullScreenImageViewer(event.data)
                } else if (event is ChannelContentScreenOneTimeEvent.OpenMCQScreen) {
                    event.dispatch()
                    openMCQScreen(event.data, event.channelId)
                } else if (event is ChannelContentScreenOneTimeEvent.OpenLearnScreen) {
                    event.dispatch()
                    openLearnScreen(event.channelId,event.topicId)
                }
            }
            .launchIn(lifecycleScope)
        // Called with no argument, so getIntent() supplies the extras. After recreation, the
        // lastInitIntent check inside it stops a second init unless the opening location is
        // DEEPLINK.
        processArguments()

        // This callback is always enabled, so it takes every back press. The view model is told
        // first, then the activity finishes instead of running the default back handling.
        onBackPressedDispatcher.addCallback {
            channelDetailsViewModel.onDismissActivity()
            finish()
        }
    }

    /**
     * setIntent is not called, so getIntent() keeps returning the original launch intent and the
     * new one is passed explicitly. Only a DEEPLINK opening location gets past processArguments'
     * re-init check here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processArguments(intent)
    }

    override fun onPause() {
        super.onPause()
        pauseTime = SystemClock.elapsedRealtime()
    }

    /**
     * Example: a pause at elapsed 120000 ms and a resume at 135500 ms gives 15500 ms for
     * setBackgroundTime. The first resume after onCreate finds 0 and only logs.
     */
    override fun onResume() {
        super.onResume()
        if (pauseTime != 0L) {
            val duration = SystemClock.elapsedRealtime() - pauseTime
            Log.d("AI_TUTOR_TIMER", "App was in background for: $duration milliseconds")
            brisaBexViewModel.setBackgroundTime(duration)
            pauseTime = 0
        } else {
            Log.d("AI_TUTOR_TIMER", "App resumed from fresh start or first launch.")
        }

    }

    /**
     * Handles the practice screen's result. RESULT_OK reads PRACTICE_ASSET_EXTRAS: 0 finishes this
     * activity, 1 refreshes the latest vote asset, and a missing extra (-1) or missing data does
     * nothing. Result code 1 moves on to the next related asset. Every other code, including
     * RESULT_CANCELED, is ignored.
     */
    private fun onPracticeAssetActivityResult(activityResult: ActivityResult?) {
        // A null result returns at once.
        val resultCode = activityResult?.resultCode ?: return
        if (resultCode == RESULT_OK) {
            val data = activityResult.data
            val practiceActivityResult = data?.getIntExtra(PRACTICE_ASSET_EXTRAS, -1)
            if (practiceActivityResult == 0) {
                // 0 closes this whole channel content activity, not only the practice screen.
                finish()
            } else if (practiceActivityResult == 1) {
                // 1 only refreshes the vote asset; this screen stays open.
                channelDetailsViewModel.getLatestVoteAsset()
            }
        } else if (resultCode == 1) {
            //NEXT
            val state = channelDetailsViewModel.currentState
            // Only navigate when showing explore section
            if (state !is ChannelContentScreenState.ShowingChannelContentAsExploreState) return
            // practiceLauncherParams is whatever the last updatePracticeAssetParams call stored.
            // When it is null, the when falls through to the empty else branch.
            val parameters = channelDetailsViewModel.practiceLauncherParams
            when (parameters?.relatedAssetType) {
                // Relaunches the practice screen without rewriting the stored practice params.
                RelatedAssetType.PRACTICE -> {
                    val practiceLauncher = ChannelsSdkProvider.channelPracticeAssetLauncher
                    practiceLauncher.openPracticeAssetActivity(
                        this,
                        practiceAssetActivityResultLauncher,
                        channelType = state.currentActiveChannelType
                    )
                }

                RelatedAssetType.VIDEO -> {
                    // The next asset is a video, so its params must be
                    // ChannelVideoBasicAssetParams or the chain stops with a log. A null creatorId
                    // is only logged. When the creator lookup finds nothing, DEFAULT_CREATOR is
                    // used.
                    val praramVideoAsset = parameters.chosenAsset.params
                    if (praramVideoAsset !is ChannelVideoBasicAssetParams) {
                        Log.e(
                            "ChannelContentActivity",
                            "VideoParams is not correct: ${praramVideoAsset}"
                        )
                        return
                    }

                    if (praramVideoAsset.creatorId == null) {
                        Log.e(
                            "ChannelContentActivity",
                            "Channel Creator ID is null"
                        )
                    }
                    val channelCreator =
                        state.data.globals?.creators?.get(praramVideoAsset.creatorId)
                            ?: ChannelCreator.DEFAULT_CREATOR

                    // Practice assets in the same batch become the video's related practices; a
                    // batch absent from the chapter map gives an empty list.
                    val relatedPractices = state.exploreSectionBatchesAssetsAtChapter.get(
                        parameters.batch
                    )?.filter { asset ->
                        asset.type.isPracticeType()
                    } ?: emptyList()

                    // Stores the new video's params in the view model before launching; the
                    // launcher call itself passes no asset data.
                    channelDetailsViewModel.updateVideoAssetParams(
                        videoAsset = parameters.chosenAsset,
                        channel = state.data,
                        activeChannelType = state.currentActiveChannelType,
                        chapter = parameters.chapter,
                        topic = parameters.topic,
                        tocId = parameters.tocId,
                        channelCreator = channelCreator,
                        conceptTitle = parameters.conceptTitle,
                        relatedAssetType = RelatedAssetType.VIDEO,
                        batch = parameters.batch,
                        relatedVideos = parameters.relatedVideos,
                        relatedPractices = relatedPractices,
                        channelCreators = state.data.globals?.creators ?: emptyMap()
                    )

                    val videoLauncher = ChannelsSdkProvider.channelVideoAssetLauncher
                    videoLauncher.openVideoAssetActivity(
                        this,
                        videoAssetPlayerActivityResultLauncher
                    )
                }

                else -> {

                }
            }
        }
    }

    /**
     * Handles the video player's result. RESULT_OK refreshes the latest vote asset. Code 1 goes on
     * to the next related asset, which may be a video or a practice. Code 2 goes on to the next
     * video. Other codes are ignored, and codes 1 and 2 act only while the explore state is
     * showing.
     */
    private fun onVideoAssetPlayerActivityResult(activityResult: ActivityResult?) {
        val resultCode = activityResult?.resultCode ?: return
        if (resultCode == RESULT_OK) {
            channelDetailsViewModel.getLatestVoteAsset()
        } else if (resultCode == 1) {
            //RESULT_NEXT_ASSET
            val state =
                channelDetailsViewModel.currentState as? ChannelContentScreenState.ShowingChannelContentAsExploreState
                    ?: return
            // videoLauncherParams is what the last updateVideoAssetParams call stored; null leaves
            // the when with nothing to do.
            val parameters = channelDetailsViewModel.videoLauncherParams
            when (parameters?.relatedAssetType) {
                RelatedAssetType.VIDEO -> {
                    // Only the channel creator is refreshed on this path; the rest of the stored
                    // video params is reused as is for the relaunch.
                    val praramVideoAsset = parameters.videoAsset.params
                    if (praramVideoAsset !is ChannelVideoBasicAssetParams) {
                        Log.e("ChannelContentActivity", "VideoParams is not correct")
                        return
                    }

                    if (praramVideoAsset.creatorId == null) {
                        Log.e("ChannelContentActivity", "Channel Creator ID is null")
                    }

                    val channelCreator =
                        state.data.globals?.creators?.get(praramVideoAsset.creatorId)
                            ?: ChannelCreator.DEFAULT_CREATOR
                    // The creator is updated before the launch below, with DEFAULT_CREATOR when
                    // the id is null or unknown.
                    channelDetailsViewModel.updateChannelCreator(channelCreator)

                    val videoLauncher = ChannelsSdkProvider.channelVideoAssetLauncher
                    videoLauncher.openVideoAssetActivity(
                        this,
                        videoAssetPlayerActivityResultLauncher
                    )
                }

                RelatedAssetType.PRACTICE -> {
                    // Reads the state again; it is the same explore state checked above.
                    val state =
                        channelDetailsViewModel.currentState as? ChannelContentScreenState.ShowingChannelContentAsExploreState
                            ?: return
                    // The finished video must still be present in exploreSectionAssets, otherwise
                    // nothing opens.
                    val videoAsset = state.exploreSectionAssets[parameters.videoAsset.id]
                        ?: return

                    // Finds the batch holding the video. It first takes the concept section of the
                    // focused topic whose sections contain the video id, then the first section
                    // inside it that contains that id. If no such batch exists, it returns.
                    val practiceBatch =
                        state.topicOnFocusInChapter?.channels?.find { section ->
                            section.sections.flatMap { it.assets }.contains(videoAsset.id)
                        }?.sections?.find { section -> section.assets.contains(videoAsset.id) }
                            ?: return

                    val practiceAsset =
                        state.exploreSectionBatchesAssetsAtChapter.get(practiceBatch)
                            ?: return
                    val relatedPractices = practiceAsset.filter { asset ->
                        asset.type.isPracticeType()
                    }
                    // Example: practices p1 (multiple choice, solutionId s1) and p2 (simple
                    // questions, solutionIds [s2, s3]) give solutionIds [s1, s2]. A practice
                    // without a solution adds nothing, and ids not found in exploreSectionAssets
                    // are dropped from solutions.
                    val solutionIds = relatedPractices.mapNotNull { asset ->
                        when (val params = asset.params) {
                            is ChannelMultipleChoiceAssetParams -> params.solutionId
                            is ChannelSimpleQuestionsAssetParams -> params.question.solutionIds.firstOrNull()
                            else -> null
                        }
                    }
                    val solutions = solutionIds.mapNotNull { solutionItemId ->
                        state.exploreSectionAssets[solutionItemId]
                    }

                    // Params are stored before the practice screen is launched, with the finished
                    // video as chosenAsset and the batch found above as batch.
                    channelDetailsViewModel.updatePracticeAssetParams(
                        chosenAsset = parameters.videoAsset,
                        practiceAssetsAtBatch = relatedPractices,
                        videoAssetsAtBatch = solutions,
                        relatedVideos = parameters.relatedVideos,
                        channel = state.data,
                        activeChannelType = state.currentActiveChannelType,
                        chapter = parameters.chapter,
                        topic = parameters.topic,
                        tocId = parameters.tocId,
                        conceptTitle = parameters.conceptTitle,
                        relatedAssetType = RelatedAssetType.PRACTICE,
                        batch = practiceBatch
                    )
                    // Launched with the channel type of the current explore state.
                    val practiceLauncher = ChannelsSdkProvider.channelPracticeAssetLauncher
                    practiceLauncher.openPracticeAssetActivity(
                        this,
                        practiceAssetActivityResultLauncher,
                        channelType = state.currentActiveChannelType
                    )

                }

                else -> {

                }

            }
        } else if (resultCode == 2) {
            //NEXT_VIDEO

            val state =
                channelDetailsViewModel.currentState as? ChannelContentScreenState.ShowingChannelContentAsExploreState
                    ?: return
            // Code 2 only refreshes the creator from the stored video params and relaunches. It
            // returns when no params are stored or when they are not ChannelVideoBasicAssetParams.
            val parameters = channelDetailsViewModel.videoLauncherParams
            val praramVideoAsset = parameters?.videoAsset?.params
            if (praramVideoAsset !is ChannelVideoBasicAssetParams) return
            val channelCreator =
                state.data.globals?.creators?.get(praramVideoAsset.creatorId)
                    ?: ChannelCreator.DEFAULT_CREATOR
            channelDetailsViewModel.updateChannelCreator(channelCreator)

            val videoLauncher = ChannelsSdkProvider.channelVideoAssetLauncher
            videoLauncher.openVideoAssetActivity(
                this,
                videoAssetPlayerActivityResultLauncher
            )

        }
    }

    /**
     * Reads the launch extras and dispatches InitChannelIntent; nothing happens without extras or
     * without an OpeningLocationInternal. On API 33 and up the typed getParcelable and
     * getSerializable are used. Below that, the deprecated untyped calls are used with a safe
     * cast, so a value of another type becomes null. Every other extra is optional and is null
     * when absent.
     */
    private fun processArguments(intent: Intent? = null) {
        // A null argument means the activity's current intent.
        val intent: Intent = intent ?: getIntent()
        intent.extras?.let { extra ->
            val openingLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extra.getParcelable<OpeningLocationInternal>(
                    OPENING_LOCATION_INTERNAL,
                    OpeningLocationInternal::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                extra.getParcelable<Parcelable>(OPENING_LOCATION_INTERNAL) as? OpeningLocationInternal
            } ?: return
            // Once the view model holds an init intent, as after recreation or on onNewIntent,
            // only a DEEPLINK opening dispatches InitChannelIntent again.
            if (channelDetailsViewModel.lastInitIntent != null &&
                openingLocation != OpeningLocationInternal.DEEPLINK
            ) return
            // channelId may be null when EXTRA_CHANNEL_ID is absent; the init intent is still
            // dispatched.
            channelDetailsViewModel.dispatchIntent(
                ChannelContentIntent.InitChannelIntent(
                    channelId = intent.extras?.getString(EXTRA_CHANNEL_ID),
                    openingLocation = openingLocation,
                    params = intent.extras?.let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getParcelable(
                                EXTRA_CHANNEL_OPTIONAL_PARAMS,
                                ChannelContentLauncherStudyScreenOptionalParams::class.java
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            it.getParcelable(EXTRA_CHANNEL_OPTIONAL_PARAMS) as? ChannelContentLauncherStudyScreenOptionalParams
                        }
                    },
                    deepLinkParams = intent.extras?.let {
                        // The cast to Map<String, String>? does not check key or value types. A
                        // stored value that is not a Map makes it throw ClassCastException, while
                        // a missing one stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getSerializable(EXTRA_DEEPLINK_EXTRA_PARAMS, java.io.Serializable::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            it.getSerializable(EXTRA_DEEPLINK_EXTRA_PARAMS)
                        }
                    } as Map<String, String>?,
                    studyAssetParams = intent.extras?.let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getParcelable(
                                STUDY_ASSET_EXTRAS,
                                BackToSchoolChannelContentLauncherParams::class.java
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            it.getParcelable(STUDY_ASSET_EXTRAS) as? BackToSchoolChannelContentLauncherParams
                        }
                    },
                    bookConfig = intent.extras?.let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getParcelable(
                                BOOK_CONFIG_EXTRAS,
                                BookConfig::class.java
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            it.getParcelable(BOOK_CONFIG_EXTRAS) as? BookConfig
                        }
                    },
                )
            )
        }
    }

    /**
     * Opens the practice screen for an explore-section practice asset. It has no effect unless the
     * asset is a practice type, the state carries data, currentBatch is non-null and present in
     * exploreSectionBatchesAssetsAtChapter, and the state has a current TOC. It collects the
     * batch's practices, their solution assets and the sibling videos, stores them with
     * updatePracticeAssetParams, records the click, and then launches.
     */
    internal fun onPracticeClick(
        asset: ChannelAsset,
        currentBatch: ChannelContentBatch?,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        areDispatchingIntentNeeded: Boolean = true
    ) {
        if (!asset.type.isPracticeType()) return
        val state = channelDetailsViewModel.currentState
        if (state !is ChannelContentBaseWithDataState) return

        val practiceAssetBatchAsset =
            currentBatch ?: return
        val siblingPracticeAsset =
            state.exploreSectionBatchesAssetsAtChapter[practiceAssetBatchAsset] ?: return

        val practiceAsset = siblingPracticeAsset.filter { asset ->
            asset.type.isPracticeType()
        }

        // Same rule as the video result path: one solution id per practice, either the
        // multiple-choice solutionId or the first simple-question solution id. Ids with no asset
        // in exploreSectionAssets are dropped.
        val solutionIds = practiceAsset.mapNotNull { asset ->
            when (val params = asset.params) {
                is ChannelMultipleChoiceAssetParams -> params.solutionId
                is ChannelSimpleQuestionsAssetParams -> params.question.solutionIds.firstOrNull()
                else -> null
            }
        }

        val solutions = solutionIds.mapNotNull { solutionItemId ->
            state.exploreSectionAssets[solutionItemId]
        }

        // Takes the concept section of the topic argument that contains the asset, then its first
        // section whose id differs from the practice batch. Only video types from that batch are
        // kept. If there is no such section, or it is absent from the chapter map, the related
        // videos are empty.
        val videosBatch = topic.channels?.find { section ->
            section.sections.flatMap { it.assets }.contains(asset.id)
        }?.sections?.find { section ->
            section.id != practiceAssetBatchAsset.id
        }
        val siblingVideoAsset =
            (state.exploreSectionBatchesAssetsAtChapter[videosBatch])?.filter { asset ->
                asset.type.isVideoType()
            } ?: emptyList()

        // The concept title comes from state.topicOnFocusInChapter, not from the topic argument.
        val concept =
            state.topicOnFocusInChapter?.channels?.find { section ->
                section.sections.flatMap { it.assets }.contains(asset.id)
            }
        // If the state has no current TOC, the return inside the argument list leaves the method
        // before updatePracticeAssetParams runs, so nothing is stored, recorded or launched.
        channelDetailsViewModel.updatePracticeAssetParams(
            chosenAsset = asset,
            practiceAssetsAtBatch = practiceAsset,
            videoAssetsAtBatch = solutions,
            relatedVideos = siblingVideoAsset,
            channel = state.data,
            activeChannelType = state.currentActiveChannelType,
            chapter = chapter,
            topic = topic,
            tocId = state.currentToc?.id ?: return,
            conceptTitle = concept?.title,
            relatedAssetType = RelatedAssetType.PRACTICE,
            batch = practiceAssetBatchAsset
        )
        // true sends PracticeAssetClickedIntent to the view model. false, used by the one-time
        // event and my-course paths, calls practiceAssetClickedEvent directly with MAIN_PAGE as
        // the location.
        if (areDispatchingIntentNeeded) {
            channelDetailsViewModel.dispatchIntent(
                ChannelContentExploreSectionIntent.PracticeAssetClickedIntent(
                    asset = asset,
                    chapter = chapter,
                    topic = topic
                )
            )
        } else {
            channelDetailsViewModel.practiceAssetClickedEvent(
                channelId = state.data.id,
                channelSection = state.data.details.contentSource,
                channelType = state.currentActiveChannelType,
                channelTopicTitle = topic.title,
                channelChapterTitle = chapter.title,
                asset = asset,
                locationInApp = PracticeEventLocationInApp.MAIN_PAGE
            )
        }

        // Launched only after the params are stored and the click is recorded.
        val practiceLauncher = ChannelsSdkProvider.channelPracticeAssetLauncher
        practiceLauncher.openPracticeAssetActivity(
            this,
            practiceAssetActivityResultLauncher,
            channelType = state.currentActiveChannelType
        )
    }

    /**
     * Only dispatches the intent; no screen is opened from here.
     */
    internal fun onLearnSectionVideoClicked(
        asset: ChannelAsset,
        assetPosition: Int,
        chapter: ChannelTocChapter,
        topic: ChannelTopic
    ) {
        channelDetailsViewModel.dispatchIntent(
            intent = ChannelContentLearnSectionIntent.VideoAssetOnLearnSectionClickedIntent(
                videoAsset = asset,
                assetPosition = assetPosition,
                chapter = chapter,
                topic = topic
            )
        )
    }

    internal fun onExploreSectionVideoClicked(
        asset: ChannelAsset,
        batch: ChannelContentBatch,
        chapter: ChannelTocChapter,
        topic: ChannelTopic
    ) {
        // The concept is looked up in the topic argument; openVideoAssetActivity does the rest.
        val concept = topic.channels?.find { section ->
            section.sections.flatMap { it.assets }.contains(asset.id)
        }
        openVideoAssetActivity(asset, batch, chapter, topic, concept)
    }

    /**
     * Opens the video player for the four video asset types; any other type does nothing. The
     * click intent is dispatched first, so it is sent even when a later check stops the launch.
     * Those checks are a wrong params type, a state other than explore, a null or unmapped batch,
     * and no current TOC.
     */
    private fun openVideoAssetActivity(
        asset: ChannelAsset,
        currentBatch: ChannelContentBatch?,
        chapter: ChannelTocChapter,
        topic: ChannelTopic,
        concept: ChannelExploreSection?
    ) {
        when (asset.type) {
            ChannelAssetType.PEARSON_VIDEOS,
            ChannelAssetType.YOUTUBE,
            ChannelAssetType.BOCLIPS,
            ChannelAssetType.VIDEO_STREAM -> {
                channelDetailsViewModel.dispatchIntent(
                    intent = VideoAssetClickedIntent(
                        asset = asset,
                        chapter = chapter,
                        topic = topic
                    )
                )
                val praramVideoAsset = asset.params
                if (praramVideoAsset !is ChannelVideoBasicAssetParams) {
                    Log.e(
                        "ChannelContentActivity",
                        "VideoParams is not correct:${asset.params}"
                    )
                    return
                }

                // A null creatorId is only logged; the creator falls back to DEFAULT_CREATOR when
                // the lookup finds nothing.
                if (praramVideoAsset.creatorId == null) {
                    Log.e(
                        "ChannelContentActivity",
                        "Channel Creator ID is null"
                    )
                }
                val state = channelDetailsViewModel.currentState
                // Only navigate when showing explore section
                if (state !is ChannelContentScreenState.ShowingChannelContentAsExploreState) return

                val channelCreator =
                    state.data.globals?.creators?.get(praramVideoAsset.creatorId)
                        ?: ChannelCreator.DEFAULT_CREATOR

                // The current batch must be present in the chapter map, otherwise nothing opens;
                // its video-type assets become the related videos.
                val relatedVideoAsset = currentBatch ?: return
                val siblingVideosAsset = state.exploreSectionBatchesAssetsAtChapter.get(
                    relatedVideoAsset
                )?.filter { asset ->
                    asset.type.isVideoType()
                } ?: return

                // The practice batch is the first other section of the concept that holds the
                // asset. Its practice assets become the related practices, which are empty when
                // there is no such section.
                val practiceBatch = topic.channels?.find { section ->
                    section.sections.flatMap { it.assets }.contains(asset.id)
                }?.sections?.find { section ->
                    section.id != relatedVideoAsset.id
                }

                val siblingPracticeAsset =
                    state.exploreSectionBatchesAssetsAtChapter.get(practiceBatch)?.filter { asset ->
                        asset.type.isPracticeType()
                    } ?: emptyList()


                // A null currentToc returns from inside the argument list, so nothing is stored or
                // launched.
                channelDetailsViewModel.updateVideoAssetParams(
                    videoAsset = asset,
                    channel = state.data,
                    activeChannelType = state.currentActiveChannelType,
                    chapter = chapter,
                    topic = topic,
                    tocId = (state.currentToc ?: return).id,
                    channelCreator = channelCreator,
                    conceptTitle = concept?.title,
                    relatedAssetType = RelatedAssetType.VIDEO,
                    batch = relatedVideoAsset,
                    relatedVideos = siblingVideosAsset,
                    relatedPractices = siblingPracticeAsset,
                    channelCreators = state.data.globals?.creators ?: emptyMap()
                )

                // runOnUiThread runs the block at once when already on the main thread and posts
                // it otherwise.
                runOnUiThread {
                    val videoLauncher = ChannelsSdkProvider.channelVideoAssetLauncher
                    videoLauncher.openVideoAssetActivity(
                        this,
                        videoAssetPlayerActivityResultLauncher
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Opens the practice screen for an exam-prep asset, and only while the practice state is
     * showing. It needs the asset among state.practiceAssets, a current chapter, a topic and a
     * current TOC, and returns if any is missing. All of the state's practice assets and video
     * assets are passed, with no related videos and a null batch.
     */
    internal fun openExamPrepAssetScreen(
        assetId: String
    ) {
        val state = channelDetailsViewModel.currentState
        if (state is ChannelContentScreenState.ChannelContentAsPracticeState) {
            val filteredAssets = state.practiceAssets.firstOrNull { it.id == assetId }
                ?: return
            val chapter = state.currentChapter
                ?: return
            val topic = state.topic
                ?: return

            // The concept title is looked up in the focused topic by asset id and may be null.
            val concept = state.topicOnFocusInChapter?.channels?.find { section ->
                section.sections.flatMap { it.assets }.contains(assetId)
            }

            channelDetailsViewModel.updatePracticeAssetParams(
                chosenAsset = filteredAssets,
                practiceAssetsAtBatch = state.practiceAssets,
                videoAssetsAtBatch = state.allVideoAssets,
                relatedVideos = emptyList(),
                channel = state.data,
                activeChannelType = state.currentActiveChannelType,
                chapter = chapter,
                topic = topic,
                tocId = state.currentToc?.id ?: return,
                conceptTitle = concept?.title,
                relatedAssetType = RelatedAssetType.PRACTICE,
                batch = null
            )

            // Dispatched after the params are stored and before the practice screen is launched.
            channelDetailsViewModel.dispatchIntent(
                ChannelContentPracticeSectionIntent.PracticeAssetClickedIntent(
                    asset = filteredAssets,
                    chapter = chapter,
                    topic = topic

                )
            )
            val practiceLauncher = ChannelsSdkProvider.channelPracticeAssetLauncher
            practiceLauncher.openPracticeAssetActivity(
                this,
                practiceAssetActivityResultLauncher,
                channelType = state.currentActiveChannelType
            )
        } else return

    }

    /**
     * The launcher's result is ignored through an empty onResult.
     */
    internal fun openFullScreenPlayer(data: FullScreenPlayerData) {
        channelLauncher.openFullScreenVideoPlayer(
            this,
            data,
            onResult = { }
        )
    }

    internal fun openFullScreenImageViewer(
        data: FullScreenImageViewerData,
    ) {
        channelLauncher.openFullScreenImageViewer(this, data)
    }

    /**
     * The click intent is dispatched even for a null item. Asset results then open through
     * openAssetDetail with their own flow, and topic results open nothing here.
     */
    internal fun onSearchItemClicked(
        item: NativeSearchItem?,
        state: NativeSearchScreenState
    ) {
        channelDetailsViewModel.dispatchIntent(
            ChannelContentNativeSearchResultClickedIntent(item,state)
        )
        item ?: return
        when (item) {
            is NativeSearchItemAsset -> {
                openAssetDetail(item.assetId, item.assetType, item.assetFlow)
            }

            is NativeSearchItemTopic -> {
            }

        }
    }

    /**
     * Only dispatches ChannelContentBrisaBexIntent; no activity is started here.
     */
    private fun openLearnScreen(channelId: String, topicId: String) {
        channelDetailsViewModel.dispatchIntent(ChannelContentBrisaBexIntent(
            channelId = channelId,
            topicId = topicId
        ))

    }

    private fun openMCQScreen(data: AiMcqData,channelId: String) {
        val mcqSolutionLauncher = ChannelsSdkProvider.channelMcqSolutionLauncher
        mcqSolutionLauncher.openMcqSolutionActivity(this, data,channelId)

    }

    /**
     * Topic items send a null assetId in the intent and open nothing. Asset items also open their
     * detail, using the item's type as the flow.
     */
    internal fun onMyCourseSectionItemClicked(asset: MyCourseItem) {
        val assetId = when (asset) {
            is MyCourseItemAsset -> {
                asset.assetId
            }

            is MyCourseItemTopic -> {
                null
            }
        }
        // Dispatched for every item, before any screen opens.
        channelDetailsViewModel.dispatchIntent(
            ChannelContentMyCourseSectionIntent.AssetClickedIntent(
                assetType = asset.type,
                topicId = asset.topicId,
                assetId = assetId
            )
        )
        if (asset is MyCourseItemAsset) {
            openAssetDetail(
                assetId = asset.assetId,
                assetType = asset.assetType,
                assetFlow = asset.type
            )
        }
    }

    /**
     * Routes an asset id to the right opener and needs a state with data, a current chapter and a
     * topic in focus. EXPLORE finds the asset in state.data.assets and its batch in the focused
     * topic, then branches on the assetType argument. EXAM_PREP goes to openExamPrepAssetScreen,
     * which checks its own state. Other flows do nothing.
     */
    private fun openAssetDetail(
        assetId: String,
        assetType: ChannelAssetType?,
        assetFlow: MyCourseAssetType
    ) {
        val state = channelDetailsViewModel.currentState
        if (state !is ChannelContentBaseWithDataState) return

        val currentChapter = state.currentChapter ?: return
        val topic = state.topicOnFocusInChapter ?: return
        when (assetFlow) {
            MyCourseAssetType.EXPLORE -> {
                val regularAsset = state.data.assets[assetId] ?: return
                // Batches of every concept in the focused topic are flattened and the first one
                // listing the asset id is used; no match returns.
                val batches = topic.channels?.flatMap { channel -> channel.sections } ?: return
                val batch =
                    batches.find { batch -> batch.assets.any { it == regularAsset.id } } ?: return

                // Branches on the caller's assetType, not on regularAsset.type; a null assetType
                // falls to the empty else. onPracticeClick checks regularAsset.type again.
                when (assetType) {
                    ChannelAssetType.SIMPLE_QUESTIONS, ChannelAssetType.MULTIPLE_CHOICE -> {
                        onPracticeClick(
                            regularAsset,
                            batch,
                            currentChapter,
                            topic,
                            areDispatchingIntentNeeded = false
                        )

                    }

                    ChannelAssetType.PEARSON_VIDEOS,
                    ChannelAssetType.YOUTUBE,
                    ChannelAssetType.BOCLIPS,
                    ChannelAssetType.VIDEO_STREAM -> {
                        onExploreSectionVideoClicked(
                            regularAsset,
                            batch,
                            currentChapter,
                            topic
                        )
                    }

                    else -> {
                    }
                }
            }

            MyCourseAssetType.EXAM_PREP -> {
                openExamPrepAssetScreen(assetId)
            }

            else -> {
            }
        }
    }
}
