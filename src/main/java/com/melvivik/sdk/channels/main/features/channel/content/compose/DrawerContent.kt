/*
 * Renders the table-of-contents drawer as a composable lambda that Compose calls with a
 * ColumnScope, a Composer and change bits. On each run that is not skipped it builds TocDrawer
 * from the screen's data state, reading the drawer's open flag from drawerState. Its item taps and
 * worksheet download clicks are bound to TocItemNavigation and DownloadWorksheetAction, which turn
 * them into view-model intents.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.components.compose
import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocChannelContentDrawerProvider
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope

/**
 * A null baseState still renders the drawer, with a null root and a focused-topic pair of two
 * nulls.
 */
internal class DrawerContent(
    private val baseState: ChannelContentScreenState.ChannelContentBaseWithDataState?,
    private val drawerState: DrawerState,
    private val viewModel: ChannelContentViewModel,
    private val coroutineScope: CoroutineScope
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        scaffold: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        // Skip the drawer body when the composer reports nothing has changed
        if (changed and 81 xor 16 != 0 || !composer.skipping) {
            // The trace start here and traceEventEnd below are each emitted only while a trace is
            // in progress, and they bracket the drawer build.
            if (isTraceInProgress())
                traceEventStart(760008244, changed, -1, "com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentScreen.<anonymous>.<anonymous> (ChannelContentScreen.kt:282)")
            composer.compose {
            // New action objects are created on every non-skipped run, and their bound invoke
            // references become the drawer's callbacks.
            TocChannelContentDrawerProvider.TocDrawer(
                modifier = Modifier,
                root = baseState?.tocRoot,
                focusedTopic = baseState?.tocFocusedTopic to baseState?.focusedTocIndex,
                onTocItemClick = TocItemNavigation(viewModel)::invoke,
                isDrawerOpened = drawerState.isOpen,
                closeDrawer = OpenDrawerAction(coroutineScope, drawerState)::invoke,
                downloadWorksheetClick = DownloadWorksheetAction(viewModel)::invoke,
            )
            }
            if (isTraceInProgress())
                traceEventEnd()
        } else
            composer.skipToGroupEnd()
    }
}
