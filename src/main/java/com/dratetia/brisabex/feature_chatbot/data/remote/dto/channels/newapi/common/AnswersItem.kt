/*
 * Holds one answer choice, its correct flag and its Explanation; a missing correct key gives null,
 * not false.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

data class AnswersItem(

    @field:SerializedName("answer")
    val answer: Answer? = null,

    @field:SerializedName("correct")
    val correct: Boolean? = null,

    @field:SerializedName("explanation")
    val explanation: Explanation? = null
)
