/*
 * Carries two optional text strings, each null unless supplied.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class QuestionAnswerExplanationParamsAssetData(
    val rText: String? = null,
    val typedSolutionRText: String? = null
)
