/*
 * Pairs an id with its params; both fields are nullable and default to null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class AnswerAndExplanationAssetData(
    val id: String? = null,
    val params: QuestionAnswerExplanationParamsAssetData? = null
)
