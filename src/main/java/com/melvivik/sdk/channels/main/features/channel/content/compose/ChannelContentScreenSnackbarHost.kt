/*
 * Renders the snackbar host as a function object that takes a host state, a composer and change
 * flags. On each run it either skips or emits ChannelsSnackBarHost, using a style read from a
 * shared MutableState.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.SnackbarStyle
import com.melvivik.sdk.channels.main.common.ui.compose.components.compose

private class ChannelContentScreenSnackbarHost(
    private val snackbarStyleState: MutableState<SnackbarStyle>
) : (SnackbarHostState, Composer, Int) -> Unit {
    override fun invoke(snackBarHostState: SnackbarHostState, composer: Composer, changed: Int) {
        var dirty = changed
        // Record whether the host state changed when the caller did not say
        if ((changed and 14) == 0) {
            dirty = dirty or if (composer.changed(snackBarHostState)) 4 else 2
        }
        // For example, changed = 16 with an unchanged host gives dirty = 16 or 2 = 18, and 18 and
        // 91 = 18, so the group is skipped if the composer is skipping. A changed host gives 20,
        // which masks to 16 and forces the body to run.
        if ((dirty and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    610411286,
                    dirty,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentScreen.<anonymous>.<anonymous> (ChannelContentScreen.kt:276)"
                )
            }
            // The style is read at call time, so a new value in the shared state appears on the
            // next run that is not skipped.
            composer.compose {
            ChannelsSnackBarHost(
                snackBarHostState,
                snackbarStyleState.value,
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
