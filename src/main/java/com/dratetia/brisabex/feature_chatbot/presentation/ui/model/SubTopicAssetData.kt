/*
 * Wraps a single optional id, null unless given at construction.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class SubTopicAssetData(
    val id: String? = null
)
