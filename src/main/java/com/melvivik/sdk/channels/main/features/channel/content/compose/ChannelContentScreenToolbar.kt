/*
 * Renders the channel content top app bar as a function object built from the screen's data state,
 * a shared visibility flag, the back dispatcher, the activity and a search-item handler. Each run
 * either skips or, while the flag is true, emits ChannelContentTopAppBar wired with a back
 * callback and a search callback made from those same inputs.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.components.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.NativeSearchItem
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentActivity
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.search.NativeSearchScreenState

private class ChannelContentScreenToolbar(
    private val baseState: ChannelContentScreenState.ChannelContentBaseWithDataState,
    private val isToolbarVisibleDelegate: MutableState<Boolean>,
    private val onBackPressedDispatcher: OnBackPressedDispatcher?,
    private val activity: ChannelContentActivity,
    private val onSearchItemClicked: (NativeSearchItem?, NativeSearchScreenState) -> Unit
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skipping requires both that changed and 11 equals 2 and that the composer is skipping.
        // For example, changed = 2 gives 2 and may skip, while changed = 1 gives 1 and always runs
        // the body.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1518798710,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentScreen.<anonymous>.<anonymous> (ChannelContentScreen.kt:245)"
                )
            }
            // The flag is read on every run, so when it is false nothing is emitted and only the
            // trace calls remain.
            if (isToolbarVisibleDelegate.value) {
                composer.compose {
                ChannelContentTopAppBar(
                    Modifier,
                    baseState,
                    ChannelContentScreenBackCallback(onBackPressedDispatcher),
                    ChannelContentScreenSearchCallback(
                        baseState,
                        activity,
                        onSearchItemClicked
                    ),
                )
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
