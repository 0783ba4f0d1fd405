/*
 * Defines each intent the exam-prep practice screen can emit as a sealed hierarchy, so a when over
 * ExamPrepPracticeAssetScreenIntent must cover every case. Nested sealed classes group related
 * intents (navigation, voting, completion, full screen), so a handler can branch on the group and
 * read shared fields such as assetId without knowing the concrete subclass.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.common.compose.MultipleChoiceCardIntent
import com.melvivik.sdk.channels.main.features.asset.practice.internal.PracticeCardState

sealed interface ExamPrepPracticeAssetScreenIntent {
    sealed class NavigationAtPracticeScreenIntent(): ExamPrepPracticeAssetScreenIntent {
        object NavigateToNextPractice: NavigationAtPracticeScreenIntent()

        object NavigateToPrevPractice: NavigationAtPracticeScreenIntent()
    }

    class OpenCommentsIntent(val commentsId: String?):
        ExamPrepPracticeAssetScreenIntent

    /**
     * Lets a MultipleChoiceCardIntent be passed wherever an ExamPrepPracticeAssetScreenIntent is
     * expected.
     */
    class PracticeAssetScreenMultipleChoiceCardIntent(val wrappedIntent: MultipleChoiceCardIntent):
        ExamPrepPracticeAssetScreenIntent

    data class RequestVideoPlaybackIntent(val channelId: String, val explanationVideoAsset: ChannelAsset?, val cardState: PracticeCardState):
        ExamPrepPracticeAssetScreenIntent

    class PracticeAssetScreenVideoPlaybackSecondHasChangedIntent(val newSecond: Float):
        ExamPrepPracticeAssetScreenIntent

    sealed class VotePracticeAssetIntent(open val assetId: String, open val userRank: Int):
        ExamPrepPracticeAssetScreenIntent
    {
        // As data classes, an upvote and a downvote with the same assetId and userRank are still
        // unequal, because the generated equals also checks the concrete class.
        data class UpvotePracticeAssetIntent(override val assetId: String, override val userRank: Int): VotePracticeAssetIntent(assetId, userRank)
        data class DownvotePracticeAssetIntent(override val assetId: String, override val userRank: Int): VotePracticeAssetIntent(assetId, userRank)
    }

    sealed class CompletionAssetIntent(open val assetId: String): ExamPrepPracticeAssetScreenIntent {
        data class ResetAssetIntent(override val assetId: String): CompletionAssetIntent(assetId)
        data class CompleteAssetIntent(override val assetId: String): CompletionAssetIntent(assetId)
    }

    sealed class VideoInFullScreenIntent(): ExamPrepPracticeAssetScreenIntent {
        /**
         * Unlike the data classes above, these compare by identity, so two requests with equal
         * playbackPosition and continuePlayback are distinct.
         */
        class RequestFullScreenIntent(val playbackPosition: Long, val continuePlayback: Boolean): VideoInFullScreenIntent()
        class ExitingFullScreenIntent(val playbackPosition: Long, val continuePlayback: Boolean): VideoInFullScreenIntent()
    }
}
