package com.melvivik.sdk.channels.main.features.asset.practice.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent

/**
 * Channel UI screen events.
 */
internal sealed class ChannelPracticeAssetScreenIntent {

    /**
     * Intent that describes a request to start
     * video from the passed [ChannelAsset].
     * @property channelId the id of the channel the video belongs to.
     * @property explanationVideoAsset the explanation video asset, if there is one.
     * @property cardState the [PracticeCardState] of the practice card
     * the video is requested for.
     */
    data class RequestVideoPlaybackIntent internal constructor(
        val channelId: String,
        val explanationVideoAsset: ChannelAsset?,
        val cardState: PracticeCardState,
    ) : ChannelPracticeAssetScreenIntent()

    /**
     * Intent that describes a change of the current
     * video playback second.
     *
     * @property newSecond the new second of the video.
     */
    internal class PracticeAssetScreenVideoPlaybackSecondHasChangedIntent(
        val newSecond: Float,
    ) : ChannelPracticeAssetScreenIntent()

    /**
     * commentsId is nullable, so handlers must accept a request with no comments id.
     */
    internal class OpenCommentsIntent(
        val commentsId: String?,
    ) : ChannelPracticeAssetScreenIntent()

    /**
     * Both vote directions share assetId and userRank, so one branch can read them from the common
     * parent.
     */
    internal sealed class VotePracticeAssetIntent(
        open val assetId: String,
        open val userRank: Int,
    ) : ChannelPracticeAssetScreenIntent() {

        /**
         * Overriding the parent properties in the constructor puts them into data class equals,
         * hashCode and copy.
         */
        data class UpvotePracticeAssetIntent(
            override val assetId: String,
            override val userRank: Int,
        ) : VotePracticeAssetIntent(assetId, userRank)

        data class DownvotePracticeAssetIntent(
            override val assetId: String,
            override val userRank: Int,
        ) : VotePracticeAssetIntent(assetId, userRank)
    }

    /**
     * Completion changes carry only the asset id; the subclass alone tells reset from complete.
     */
    internal sealed class CompletionAssetIntent(
        open val assetId: String,
    ) : ChannelPracticeAssetScreenIntent() {
        data class ResetAssetIntent(override val assetId: String) : CompletionAssetIntent(assetId)
        data class CompleteAssetIntent(override val assetId: String) : CompletionAssetIntent(assetId)
    }

    /**
     * Intent that wraps a multiple choice card event.
     * @property wrappedIntent The wrapped [MultipleChoiceCardIntent] event.
     */
    internal class PracticeAssetScreenMultipleChoiceCardIntent(
        val wrappedIntent: MultipleChoiceCardIntent,
    ) : ChannelPracticeAssetScreenIntent()

    /**
     * Entering and leaving full screen both carry the playback position and whether to keep
     * playing, so the video can resume at the same point after the switch.
     */
    internal sealed class VideoInFullScreenIntent : ChannelPracticeAssetScreenIntent() {
        /**
         * These are plain classes, so equality is by identity: two requests with the same position
         * are distinct values.
         */
        class RequestFullScreenIntent(
            val playbackPosition: Long,
            val continuePlayback: Boolean
        ) : VideoInFullScreenIntent()
        class ExitingFullScreenIntent(
            val playbackPosition: Long,
            val continuePlayback: Boolean
        ) : VideoInFullScreenIntent()
    }


    /**
     * Intent that describes a request to switch
     * to the related videos.
     */
    internal object SwitchToRelatedVideos : ChannelPracticeAssetScreenIntent()

    /**
     * Intent that describes a request to switch
     * to the related practices.
     */
    internal object SwitchToRelatedPractices : ChannelPracticeAssetScreenIntent()

    /**
     * Intents that describe navigation events
     * on the practice screen.
     */
    internal sealed class NavigationAtPracticeScreenIntent : ChannelPracticeAssetScreenIntent() {

        /**
         * Intent that describes a request to navigate at
         * the previous question.
         */
        internal object NavigateAtPreviousPractice : NavigationAtPracticeScreenIntent()

        /**
         * Intent that describes a request to navigate at
         * the further question.
         */
        internal object NavigateAtFurtherPractice : NavigationAtPracticeScreenIntent()
    }

}
