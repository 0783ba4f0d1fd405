/*
 * Wraps an optional back-press dispatcher as a no-argument callback; with a null dispatcher,
 * invoking it does nothing.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.activity.OnBackPressedDispatcher

internal class ChannelContentScreenBackCallback(
    private val onBackPressedDispatcher: OnBackPressedDispatcher?
) : () -> Unit {
    override fun invoke() {
        onBackPressedDispatcher?.onBackPressed()
    }
}
