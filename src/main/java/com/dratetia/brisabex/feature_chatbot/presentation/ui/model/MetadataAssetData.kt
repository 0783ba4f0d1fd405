/*
 * Holds an optional rank and view count, both null unless supplied.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class MetadataAssetData(
    val rank: Int? = null,
    val views: Int? = null
)
