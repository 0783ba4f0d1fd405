/*
 * Lists the inputs a full screen player accepts: a playback second update, and requests to show
 * the subscription or paused-subscription popup.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import com.melvivik.sdk.channels.main.features.asset.video.internal.player.PlaybackSecondHasChanged

sealed interface FullScreenPlayerIntent {
    class PlaybackSecondHasChangedIntent(val playback: PlaybackSecondHasChanged) : FullScreenPlayerIntent
    object ShowSubscriptionPopupIntent : FullScreenPlayerIntent

    object ShowSubscriptionPausedPopupIntent : FullScreenPlayerIntent
}
