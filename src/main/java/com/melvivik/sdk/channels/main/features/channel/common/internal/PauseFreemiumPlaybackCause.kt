package com.melvivik.sdk.channels.main.features.channel.common.internal

/**
 * Represents the cause for pausing freemium playback.
 */
enum class PauseFreemiumPlaybackCause {

    /**
     * The user is anonymous.
     */
    ANONYMOUS,

    /**
     * The freemium time has ended
     */
    FREEMIUM_ENDED,

    /**
     * The subscription has been PAUSED
     */
    SUBSCRIPTION_PAUSED

}
