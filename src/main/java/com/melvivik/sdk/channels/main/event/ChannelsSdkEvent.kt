/*
 * Declares the closed set of events the channels SDK sends out, some carrying a callback through
 * which the receiver reports back a result or close reason.
 */
package com.melvivik.sdk.channels.main.event

import androidx.annotation.Keep

sealed interface ChannelsSdkEvent {

    /**
     * Names the channel a paywall is opened for; both paywall requests carry one.
     */
    class PayWallContext(val channelName: String, val channelId: String)

    enum class PayWallCloseReason {
        CLOSE,
        UPGRADE
    }

    enum class RegWallCloseReason {
        CLOSE,
        SIGN_IN,
        SIGN_UP
    }

    /**
     * Groups the requests that open a dialog (both paywalls and the reg wall) so a receiver can
     * match them as one case.
     */
    sealed interface RequestToOpenDialogEvent : ChannelsSdkEvent

    class TocChangedAfterEnrollment(val tocId: String, val channelId: String): ChannelsSdkEvent

    /**
     * The callback takes a Boolean and is a suspend function, so it must be invoked from a
     * coroutine.
     */
    class RequestToCreateCourse(
        val channelId: String,
        val shouldShowConfirmation: Boolean,
        val callback: suspend (Boolean) -> Unit
    ) : ChannelsSdkEvent

    class RequestToDeleteCourse(
        val channelId: String,
        val callback: suspend (Boolean) -> Unit
    ) : ChannelsSdkEvent

    /**
     * The callback is handed a PayWallCloseReason telling why the paywall closed.
     */
    class RequestToOpenRegularPaywall(val context: PayWallContext, val callback: (PayWallCloseReason) -> Unit) :
        RequestToOpenDialogEvent

    class RequestToOpenPausedSubscriptionPaywall(val context: PayWallContext, val callback: (PayWallCloseReason) -> Unit) :
        RequestToOpenDialogEvent

    class RequestToOpenRegWall(val message: String, val callback: (RegWallCloseReason) -> Unit) :
        RequestToOpenDialogEvent

    /**
     * Request To Sign In event.
     */
    @Keep
    object RequestToSignIn : ChannelsSdkEvent

    /**
     * Request To Sign Up event
     */
    @Keep
    object RequestToSignUp : ChannelsSdkEvent

    /**
     * Request to open the given URL
     */
    @Keep
    class RequestToOpenUrlEvent(val targetUrl: String) : ChannelsSdkEvent

    /**
     * Request to open "My Account" screen
     */
    @Keep
    object RequestToOpenMyAccountEvent : ChannelsSdkEvent

    /**
     * Event that's fired when no channel ID could be found.
     */
    object GotChannelIdNotFoundError : ChannelsSdkEvent
}
