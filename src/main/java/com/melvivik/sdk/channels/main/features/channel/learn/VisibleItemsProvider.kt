/*
 * Wraps a lazy list's state as a no-argument function whose every call returns the items visible
 * in its current layout.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

internal class VisibleItemsProvider(private val listState: LazyListState) : () -> List<LazyListItemInfo> {
    override fun invoke(): List<LazyListItemInfo> = listState.layoutInfo.visibleItemsInfo
}
