/*
 * Holds one annotation; every field is nullable and defaults to null, so any may be absent.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class AnnotationsItemAssetData(
    val start: String? = null,
    val end: String? = null,
    val content: String? = null,
    val direction: String? = null,
    val timestamp: Int? = null
)
