/*
 * Defines the sealed set of user-action messages for the asset player screen. Each subclass
 * carries only the data its action needs: the asset and in-app location for the non-auth popup
 * buttons, or an asset id and rank for votes. Actions with no data are singleton objects. Because
 * the class is sealed, a `when` over it can cover every case without an else branch.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.NonAuthEventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.asset.video.internal.player.VideoPlaybackSecondHasChanged
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent

/*
 AssetPlayerScreen Intent:
 Intent that indicates user actions
 */
internal sealed class AssetPlayerScreenIntent {

    object InitializeWithParamsAssetPlayerIntent: AssetPlayerScreenIntent()

    /**
     * Lets a freemium interactor intent pass as a screen intent and as a
     * FreemiumUseCaseInputIntent at once, exposing the original through the overridden wrapped
     * property.
     */
    class AssetPlayerScreenFreemiumInputIntent(
        override val wrapped: FreemiumInteractorInputIntent
    ) : AssetPlayerScreenIntent(), FreemiumUseCaseIntent.FreemiumUseCaseInputIntent

    class AssetPlayerScreenVideoPlaybackSecondHasChangedIntent(
        val videoPlayback: VideoPlaybackSecondHasChanged
    ): AssetPlayerScreenIntent()

    object AnonymousUserVideoPlaybackIntent: AssetPlayerScreenIntent()

    object FreemiumUpgradeButtonClickedIntent: AssetPlayerScreenIntent()

    object FreemiumToMyAccountButtonClickedIntent: AssetPlayerScreenIntent()

    object FreemiumClosePopupButtonClickedIntent: AssetPlayerScreenIntent()

    class NonAuthPopupSignInButtonClickedIntent(
        val causingAsset: ChannelAsset,
        val locationInApp: NonAuthEventLocationInApp
    ): AssetPlayerScreenIntent()

    class NonAuthPopupSignUpButtonClickedIntent(
        val causingAsset: ChannelAsset,
        val locationInApp: NonAuthEventLocationInApp
    ): AssetPlayerScreenIntent()

    class NonAuthPopupCloseButtonClickedIntent(
        val causingAsset: ChannelAsset,
        val locationInApp: NonAuthEventLocationInApp
    ): AssetPlayerScreenIntent()

    /**
     * Both vote kinds share assetId and userRank. The data subclasses redeclare them so that
     * equality, hashCode and copy include these fields.
     */
    sealed class VoteVideoAssetIntent(
        open val assetId: String,
        open val userRank: Int
    ): AssetPlayerScreenIntent() {

        data class UpvoteVideoAssetIntent(
            override val assetId: String,
            override val userRank: Int
        ): VoteVideoAssetIntent(assetId, userRank)

        data class DownvoteVideoAssetIntent(
            override val assetId: String,
            override val userRank: Int
        ): VoteVideoAssetIntent(assetId, userRank)
    }

    data class CompleteAssetIntent(
        val assetId: String
    ): AssetPlayerScreenIntent()

    object SwitchToRelatedVideos: AssetPlayerScreenIntent()

    object SwitchToRelatedPractices: AssetPlayerScreenIntent()

    /**
     * commentsId is nullable, so any handler must cope with a missing id.
     */
    class OpenCommentsIntent(
        val commentsId: String?
    ): AssetPlayerScreenIntent()
}
