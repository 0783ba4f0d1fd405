/*
 * Holds one composable lambda that renders ChannelContent with sample data. Six view models come
 * from viewModel(), and the channel state is the explore state from ChannelContentPreviewMockData.
 * Every other argument is empty or does nothing: the asset-view maps, the extra map, the action
 * holder, the callbacks, the shared flow and both fullscreen listeners. The lambda keeps no state
 * of its own and handles no input, so whatever appears comes from ChannelContent, the view models
 * and the mock state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import android.view.View
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.fullscreen.ExoPlayerFullScreenListener
import com.melvivik.sdk.channels.main.features.channel.brisabex.BrisaBexScreenViewModel
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import com.melvivik.sdk.channels.main.features.channel.learn.LearnViewModel
import com.melvivik.sdk.channels.main.features.channel.mockData.ChannelContentPreviewMockData
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * ChannelContent gets its arguments by position, so their order must match that function's
 * parameter list exactly, and adding or reordering a parameter there means editing this call. Each
 * viewModel() call resolves through the current ViewModelStoreOwner, so the lambda must be
 * composed where one exists. MutableSharedFlow() has no replay or buffer and nothing here emits to
 * it, so its collectors receive nothing. lambda1 is a var, so code in the same module can replace
 * the content.
 */
object ComposableSingletonsChannelContentScreenKt {
    // Channel content screen shown with mock explore state and no-op actions
    internal var lambda1: @Composable () -> Unit = {
        val examPrepViewModel: ExamPrepViewModel = viewModel()
        val channelContentViewModel: ChannelContentViewModel = viewModel()
        val myCourseViewModel: MyCourseViewModel = viewModel()
        val flashcardsViewModel: FlashcardsViewModel = viewModel()
        val learnViewModel: LearnViewModel = viewModel()
        val brisaBexScreenViewModel: BrisaBexScreenViewModel = viewModel()
        ChannelContent(
            channelContentViewModel,
            myCourseViewModel,
            flashcardsViewModel,
            ChannelContentPreviewMockData.channelLoadedAsExploreState,
            examPrepViewModel,
            learnViewModel,
            brisaBexScreenViewModel,
            ChannelAssetsViewsPojo(emptyMap(), emptyMap(), emptyMap(), emptyMap()),
            emptyMap(),
            ChannelContentInGeneralActions({}, { _, _ -> }, { _, _ -> }, {}, {}, {}),
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            { _, _, _, _ -> },
            { _, _, _, _ -> },
            { _, _, _, _ -> },
            {},
            {},
            MutableSharedFlow(),
            object : FullscreenListener { override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {}; override fun onExitFullscreen() {} },
            object : ExoPlayerFullScreenListener { override fun onEnterFullScreen(startMs: Long, forward: Boolean) {}; override fun onExitFullScreen(startMs: Long, forward: Boolean) {} },
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}
