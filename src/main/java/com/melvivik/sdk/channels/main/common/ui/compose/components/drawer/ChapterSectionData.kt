/*
 * Holds one table-of-contents item with its child items and the selected topic, if any.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.drawer

data class ChapterSectionData(
    val tocItem: TocItem,
    val children: List<TocItem>,
    val selectedTopic: TocItem?
)
