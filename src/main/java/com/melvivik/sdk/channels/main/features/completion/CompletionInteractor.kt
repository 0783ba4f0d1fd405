package com.melvivik.sdk.channels.main.features.completion

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.main.analytics.completion.AssetCompletionAnalyticsParams
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

/**
 * Tracks asset completion and answers for one channel. assetsInfoState is keyed by asset id.
 */
internal interface CompletionInteractor {
    val assetsInfoState: StateFlow<Map<String, CompletionAssetInfoDto>>

    /**
     * Sets up the interactor. Must be called before the other methods.
     */
    fun setUpInteractor(
        coroutineScope: CoroutineScope,
        channelId: String,
        channelFlow: ChannelType,
        onCompleteListener: (Boolean) -> Unit
    )

    /**
     * Resets answers for assets from the channel
     */
    fun resetAnswer(chapter: ChannelTocChapter, assetId: String)

    /**
     * Receives answer for asset
     */
    fun selectAnswer(type: ChannelType, assetId: String, answerId: String)

    /**
     * Receives information about video playback of the specific asset.
     * CompletionInteractor watches event of 80% video watching to send "setCompleted" request.
     */
    fun onPlaybackSecondHasChanged(playback: PlaybackSecondHasChanged)

    /**
     * Refreshes completion info for one chapter. A null result means no refresh job was launched.
     */
    fun updateChapterAssetsInfo(tocId: String, chapterId: String): Job?

    /**
     * Sets the asset completed and section completed if all assets completed.
     */
    fun setCompleted(assetId: String, completionAction: CompletionAction)

    /**
     * Supplies tracking params for completion analytics
     */
    fun passAnalyticsParams(completionData: AssetCompletionAnalyticsParams)
}
