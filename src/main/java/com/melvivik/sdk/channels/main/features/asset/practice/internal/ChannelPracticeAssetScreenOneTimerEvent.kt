package com.melvivik.sdk.channels.main.features.asset.practice.internal

/**
 * One time events of the practice screen.
 */
internal sealed interface ChannelPracticeAssetScreenOneTimerEvent {

    /**
     * One time event that notifies that the freemium popup has to be shown.
     */
    object ShowFreemiumPopupAtPracticeScreen : ChannelPracticeAssetScreenOneTimerEvent

    /**
     * One time event that notifies that the freemium popup
     * for a paused subscription has to be shown.
     */
    object ShowFreemiumSubPausedPopupAtPracticeScreen : ChannelPracticeAssetScreenOneTimerEvent

    /**
     * One time event that notifies that practice screen has to show the not authorized popup.
     */
    object ShowNotAuthorizedPopupAtPracticeScreen : ChannelPracticeAssetScreenOneTimerEvent

    /**
     * One time event that notifies that opened popup
     * has to be closed.
     */
    object ClosePopupAtPracticeScreen : ChannelPracticeAssetScreenOneTimerEvent

    /**
     * One time event that notifies that the completion snackbar has to be shown.
     */
    object ShowCompletionSnackBar : ChannelPracticeAssetScreenOneTimerEvent

}
