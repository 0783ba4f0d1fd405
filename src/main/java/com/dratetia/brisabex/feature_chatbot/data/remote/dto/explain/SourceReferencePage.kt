/*
 * Pairs a page id with its URL, both required and non-null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

data class SourceReferencePage(
    val pageId: String,
    val pageUrl: String
)
