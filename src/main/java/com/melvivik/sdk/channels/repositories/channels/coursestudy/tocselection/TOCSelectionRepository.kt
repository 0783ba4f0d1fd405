package com.melvivik.sdk.channels.repositories.channels.coursestudy.tocselection

import com.melvivik.sdk.channels.base.models.channels.dto.tocselection.TOCSelectionItem

/**
 * Repository for managing TOC (Table of Contents) selection data.
 * Provides methods to retrieve and update TOC selections.
 */
interface TOCSelectionRepository {
    /**
     * Retrieves the currently selected TOC item.
     *
     * @return The currently selected [TOCSelectionItem], or null if none is selected.
     */
    suspend fun getCurrentTOCSelection(channelId: String): TOCSelectionItem?

    /**
     * Updates the currently selected TOC item.
     *
     * @param item The new [TOCSelectionItem] to set as selected.
     */
    suspend fun setTOCSelection(item: TOCSelectionItem)

}
