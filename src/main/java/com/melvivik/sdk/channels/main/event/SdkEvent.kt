/*
 * Sealed root of top-level SDK events; OpenChannels optionally carries an expected height, null by
 * default.
 */
package com.melvivik.sdk.channels.main.event

import com.melvivik.sdk.channels.base.event.BaseEvent

/**
 * Top-level SDK event
 */
sealed class SdkEvent : BaseEvent {

    data class OpenChannels(
        val expectedHeight: Float? = null
    ) : SdkEvent()
}
