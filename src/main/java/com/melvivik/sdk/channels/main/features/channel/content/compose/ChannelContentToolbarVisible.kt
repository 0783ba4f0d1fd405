/*
 * Creates a fresh toolbar-visibility state that starts as visible each time it is invoked.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ChannelContentToolbarVisible : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(true)
}
