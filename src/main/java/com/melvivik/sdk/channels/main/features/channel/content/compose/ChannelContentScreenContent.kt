/*
 * Renders the channel content screen body inside a Compose content slot that receives padding, a
 * composer and change flags. On each call it reads the current screen state, asset view counts and
 * completion map from their State holders. It then wraps the view model and drawer into callbacks
 * and hands everything to ChannelContent. User actions flow back through those callbacks as
 * intents or direct view-model calls, while drawer opening and closing are launched on the
 * supplied coroutine scope. When the composer reports that nothing changed, the whole group is
 * skipped instead of recomposed.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.channel.brisabex.BrisaBexScreenViewModel
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import com.melvivik.sdk.channels.main.features.channel.learn.LearnViewModel
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

/**
 * Holds everything the content slot needs as constructor fields, so one instance captures the
 * outer screen's state holders, view models, navigation callbacks and player fullscreen listeners.
 * dirty1 carries the outer composable's change flags, which are reused when calling
 * ChannelContent. The Lambda arity of 3 matches the three parameters of invoke.
 */
internal class ChannelContentScreenContent(
    private val viewState: State<ChannelContentScreenState>,
    private val assetsViewsState: State<ChannelAssetsViewsPojo>,
    private val assetsCompletionState: State<Map<String, CompletionAssetInfoDto>>,
    private val viewModel: ChannelContentViewModel,
    private val myCourseViewModel: MyCourseViewModel,
    private val flashcardsViewModel: FlashcardsViewModel,
    private val examPrepViewModel: ExamPrepViewModel,
    private val learnViewModel: LearnViewModel,
    private val brisaBexScreenViewModel: BrisaBexScreenViewModel,
    private val onMyCourseSectionItemClicked: (MyCourseItem) -> Unit,
    private val onExploreSectionVideoClicked: (
        ChannelAsset,
        ChannelContentBatch?,
        ChannelTocChapter?,
        ChannelTopic?,
    ) -> Unit,
    private val onLearnSectionVideoClicked: (
        ChannelAsset,
        Int?,
        ChannelTocChapter?,
        ChannelTopic?,
    ) -> Unit,
    private val onPracticeClick: (
        ChannelAsset,
        ChannelContentBatch?,
        ChannelTocChapter?,
        ChannelTopic?,
    ) -> Unit,
    private val onExamPrepAssetClick: (String) -> Unit,
    private val onAuthPopUpButtonsClick: () -> Unit,
    private val youtubeFullscreenListener: FullscreenListener?,
    private val exoPlayerFullscreenListener: ExoPlayerFullScreenListener,
    private val dirty1: Int,
    private val onBackPressedDispatcher: OnBackPressedDispatcher?,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
) : Lambda<Unit>(3), (PaddingValues, Composer, Int) -> Unit {
    // Called by the composer with the padding, the composer itself and a change bitmask; the
    // padding value is not read anywhere in this body.
    override fun invoke(
        it: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        // Recomposes when the change bits signal new input or when the composer is not in skipping
        // mode; only when both say nothing changed does control fall to the else branch.
        if ((changed and 81) != 16 || !composer.skipping) {
            // Trace start and end are guarded by the same check, so a section opened here is
            // closed at the bottom of this branch before returning.
            if (isTraceInProgress()) {
                traceEventStart(1967276401, changed, -1, "com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentScreen.<anonymous>.<anonymous> (ChannelContentScreen.kt:299)")
            }
            // Reading each value inside composition subscribes this scope to the three State
            // holders, so a new screen state, view-count snapshot or completion map makes the
            // composer run this content again.
            val value = viewState.value
            val value2 = assetsViewsState.value
            val value3 = assetsCompletionState.value
            // Bundles the general screen actions into one object so ChannelContent receives them
            // as a unit; the last argument wraps the view model so display mode changes go back
            // through it.
            val contentAction: ChannelContentInGeneralActions =
                ChannelContentInGeneralActions(
                    {
                        // With a null dispatcher the back action does nothing.
                        onBackPressedDispatcher?.onBackPressed()
                    },
                    { id, position ->
                        viewModel.onContentSharePlayBackPositionChanged(id, position)
                    },
                    { id, value ->
                        viewModel.onSharePlayBackPositionChangedLearnSection(id, value)
                    },
                    {
                        // DrawerState.open suspends while the drawer animates, so it must run in a
                        // coroutine. The intent below is dispatched right away, without waiting
                        // for the animation to finish.
                        coroutineScope.launch {
                            drawerState.open()
                        }
                        viewModel.dispatchIntent(ChannelContentIntent.TocOpenDrawerIntent)
                    },
                    {
                        // Closing only animates the drawer; unlike opening, no intent is sent to
                        // the view model.
                        coroutineScope.launch {
                            drawerState.close()
                        }
                    },
                    { textBookName: String ->
                        viewModel.dispatchIntent(ChannelContentIntent.AutoEnrollmentApplied(textBookName))
                    },
                    ChannelDisplayModeChange(viewModel),
                )
            // Passed through unchanged so ChannelContent can collect the view model's one-shot
            // events itself.
            val oneTimeEvents = viewModel.oneTimeEvents
            // This and the next two actions are new lambdas on every recomposition; each turns one
            // UI event into one ChannelContentIntent sent to the view model.
            val action = {
                viewModel.dispatchIntent(ChannelContentIntent.RefreshChannelIntent)
            }
            // The Boolean from the UI becomes the argument of the next-topic intent; action3 does
            // the same for the previous-topic intent.
            val action2 = { forward: Boolean ->
                viewModel.dispatchIntent(ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelNextTopicIntent(forward))
            }
            val action3 = { forward2: Boolean ->
                viewModel.dispatchIntent(ChannelContentIntent.ChannelContentLearnSectionIntent.LearnNavPanelTopicIntent.LearnNavPanelPrevTopicIntent(forward2))
            }
            // Most callbacks are thin lambdas forwarding to a view-model method with the same
            // arguments in the same order, while click handlers owned by the host are passed
            // through from the constructor fields. The trailing positional arguments are the
            // composer, a key and the change flags that ChannelContent expects; the flags derive
            // from dirty1 so unchanged outer inputs stay unchanged for ChannelContent.
            ChannelContent(
                channelContentViewModel = viewModel,
                myCourseViewModel = myCourseViewModel,
                flashcardsViewModel = flashcardsViewModel,
                state = value,
                examPrepViewModel = examPrepViewModel,
                learnViewModel = learnViewModel,
                brisaBexViewModel = brisaBexScreenViewModel,
                assetsViewsState = value2,
                assetsCompletions = value3,
                channelContentInGeneralActions = contentAction,
                refreshChannel = action,
                onNextClick = action2,
                onPreviousClick = action3,
                createOnContentSubSectionExpandChange =
                    { draftChapterId, topicId, expand ->
                        viewModel.createOnContentSubSectionExpandChange(draftChapterId, topicId, expand)
                    },
                createOnContentLeafVisibilityChange =
                    { chapterId, topicId, isVisible ->
                        viewModel.createOnContentLeafVisibilityChange(chapterId, topicId, isVisible)
                    },
                externalOnContentSelect = { asset, batch, chapter, topic ->
                    viewModel.externalOnContentSelect(asset, batch, chapter, topic)
                },
                externalOnContentSelectLinkedAssetsForExplore =
                    { channelAsset, batch, channelTocChapter, topic ->
                        viewModel.externalOnContentSelect(channelAsset, batch, channelTocChapter, topic)
                    },
                onMyCourseSectionItemClicked = this@ChannelContentScreenContent.onMyCourseSectionItemClicked,
                createOnLearnSubSectionExpandChange =
                    { draftChapterId, topicId, expand ->
                        viewModel.createOnLearnSubSectionExpandChange(draftChapterId, topicId, expand)
                    },
                onExploreSectionVideoClicked = this@ChannelContentScreenContent.onExploreSectionVideoClicked,
                onLearnSectionVideoClicked = this@ChannelContentScreenContent.onLearnSectionVideoClicked,
                onPracticeAssetClick = this@ChannelContentScreenContent.onPracticeClick,
                onExamPrepAssetClick = this@ChannelContentScreenContent.onExamPrepAssetClick,
                onAuthPopUpButtonsClick = this@ChannelContentScreenContent.onAuthPopUpButtonsClick,
                oneTimeEventsState = oneTimeEvents,
                youtubeFullscreenListener = this@ChannelContentScreenContent.youtubeFullscreenListener,
                exoPlayerFullscreenListener = this@ChannelContentScreenContent.exoPlayerFullscreenListener,
                onTocTopicSelect = { topic, channelTocChapter, channelTopic ->
                    viewModel.onTocTopicSelect(topic, channelTocChapter, channelTopic)
                },
                externalOnActivityTocChapterSelect =
                    { tocChapter, tocTopic, channelTocChapter ->
                        viewModel.externalOnActivityTocChapterSelect(tocChapter, tocTopic, channelTocChapter)
                    },
                externalOnActivityTocActivitySelect =
                    { topic, channelAsset ->
                        viewModel.externalOnActivityTocActivitySelect(topic, channelAsset)
                    },
                onGroupedContentActivityMarkAsComplete =
                    { batch, tocChapter, tocTopic ->
                        viewModel.externalOnActivityTocActivitySelect(batch, tocChapter, tocTopic)
                    },
                onGroupedContentActivityMarkAsIncomplete =
                    { batch, tocChapter, tocTopic ->
                        viewModel.externalOnActivityTocActivityMarkInComplete(batch, tocChapter, tocTopic)
                    },
                onVideoMarkAsComplete = { batch, tocChapter, tocTopic -> viewModel.externalOnActivityTocActivitySelect(batch, tocChapter, tocTopic) },
                composer,
                153387592,
                // Change flags of the outer composable, shifted into ChannelContent's parameter slots
                this@ChannelContentScreenContent.dirty1 shl 21 and 29360128 or (this@ChannelContentScreenContent.dirty1 shl 24 and 1879048192),
                this@ChannelContentScreenContent.dirty1 shr 6 and 896 or (
                    this@ChannelContentScreenContent.dirty1 shr 6 and 14 or 294912 or (this@ChannelContentScreenContent.dirty1 shr 6 and 112)
                ) or (this@ChannelContentScreenContent.dirty1 shr 6 and 7168) or (this@ChannelContentScreenContent.dirty1 shr 6 and 3670016),
                0,
            )
            // Closes the trace section opened at the top of this branch when tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing relevant changed and the composer is skipping, so the UI emitted for this
            // group on the previous pass is kept without running any of the code above.
            composer.skipToGroupEnd()
        }
    }
}
