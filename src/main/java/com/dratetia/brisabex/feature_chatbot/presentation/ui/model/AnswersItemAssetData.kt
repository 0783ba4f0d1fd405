/*
 * Groups an answer, its explanation and a correctness flag, where null is distinct from false.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class AnswersItemAssetData(
    val answer: AnswerAndExplanationAssetData? = null,
    val correct: Boolean? = null,
    val explanation: AnswerAndExplanationAssetData? = null
)
