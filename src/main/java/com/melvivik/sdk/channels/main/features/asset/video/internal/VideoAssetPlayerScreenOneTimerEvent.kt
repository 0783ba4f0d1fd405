/*
 * A closed set of one-off events for the video asset player screen: showing one of three popups,
 * hiding the popup, or showing the completion snack bar.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal

/**
 * Because the interface is sealed, a when over these events can be exhaustive without an else
 * branch.
 */
sealed interface VideoAssetPlayerScreenOneTimerEvent {

    object ShowFreemiumPopupAtVideoAssetPlayerScreen : VideoAssetPlayerScreenOneTimerEvent

    object ShowFreemiumPausedPopupAtVideoAssetPlayerScreen : VideoAssetPlayerScreenOneTimerEvent

    object ShowNotAuthorizedPopupAtVideoAssetPLayerScreen : VideoAssetPlayerScreenOneTimerEvent

    object HidePopupAtVideoAssetPlayerScreen : VideoAssetPlayerScreenOneTimerEvent

    object ShowCompletionSnackBar : VideoAssetPlayerScreenOneTimerEvent
}
