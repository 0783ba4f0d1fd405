/*
 * Internal no-op that takes a drawer TocItem and ignores it.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.common.ui.compose.components.drawer.TocItem

/**
 * The suppressions cover the backticked name and the unused item.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun `lambda$3`(item: TocItem) {
    // Intentionally empty default callback.
}
