/*
 * Carries two optional string lists whose entries may themselves be null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class HighlightAssetData(
    val questionText: List<String?>? = null,
    val solutionAssetTranscript: List<String?>? = null
)
