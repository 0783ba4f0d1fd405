/*
 * Pairs an optional id with nested explanation params; both default to null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class QuestionAssetData(
    val id: String? = null,
    val params: QuestionAnswerExplanationParamsAssetData? = null
)
