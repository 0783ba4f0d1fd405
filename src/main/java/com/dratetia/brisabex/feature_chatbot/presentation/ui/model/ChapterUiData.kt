/*
 * Holds a chapter's title, url and id, each nullable and defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class ChapterUiData(
    val title: String? = null,
    val url: String? = null,
    val id: String? = null
)
