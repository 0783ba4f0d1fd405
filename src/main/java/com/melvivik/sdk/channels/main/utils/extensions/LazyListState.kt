package com.melvivik.sdk.channels.main.utils.extensions

import androidx.compose.foundation.lazy.LazyListState

val LazyListState.isFirstItemVisible: Boolean
    get() {
        return this.firstVisibleItemIndex == 0
    }

/**
 * False when no items are visible, because the null index never equals totalItemsCount - 1.
 */
val LazyListState.isLastItemVisible: Boolean
    get() {
        return this.layoutInfo.visibleItemsInfo.lastOrNull()?.index == this.layoutInfo.totalItemsCount - 1
    }

suspend fun LazyListState.scrollToItemCentered(position: Int) {
    if (position < 0)
        return

    val visibleItems = layoutInfo.visibleItemsInfo
    if (visibleItems.isEmpty())
        return

    // The offset is minus half the viewport left after the first visible item's size, so items of that
    // size end up centered. For example, 800 - 100 gives -350.
    val listHeight = layoutInfo.viewportEndOffset
    val firstVisibleItem = visibleItems.firstOrNull()
    val itemHeight = firstVisibleItem?.size ?: 0
    val spaceAroundItem = listHeight - itemHeight
    scrollToItem(position, -spaceAroundItem / 2)
}
