/*
 * Contract for a composable that draws a table-of-contents drawer from an optional root item.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.drawer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface TocDrawerProvider {
    
    /**
     * selectedTopic pairs an item with an index, and either may be null; onWorksheetDownload
     * receives three strings, passed as chapter title, toc id and chapter id in the shown caller.
     */
    @Composable
    fun TocDrawer(
        modifier: Modifier, 
        tocItem: TocItem?, 
        selectedTopic: Pair<TocItem?, Int?>, 
        onItemClick: (TocItem) -> Unit,
        isExpanded: Boolean,
        onClose: () -> Unit,
        onWorksheetDownload: (String, String, String) -> Unit
    )

}
