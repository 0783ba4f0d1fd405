/*
 * Holds one page of concept asset results, with a cursor for the next page and a total count.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ConceptAssetsItem

data class Assets(
    val nextPageCursor: Int?=null,
    val results: List<ConceptAssetsItem>?=null,
    val total: Int?=null
)
