package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import json.JsonKey

/**
 * correct is a nullable Boolean, so null means the key was absent, which is distinct from false.
 */
data class AnswersItem(

    @field:JsonKey("answer")
    val answer: Answer? = null,

    @field:JsonKey("correct")
    val correct: Boolean? = null,

    @field:JsonKey("explanation")
    val explanation: Explanation? = null
)
