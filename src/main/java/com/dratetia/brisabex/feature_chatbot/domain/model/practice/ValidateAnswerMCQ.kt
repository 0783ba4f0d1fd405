/*
 * Holds the data from validating a multiple-choice answer: the remote ValidateAnswerResponse and
 * ValidateAnswerMCQResult objects, plus book, quiz, request and response identifiers and the
 * user's answer.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.practice

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerMCQResult
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerResponse

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * fields; question is typed Any? and so accepts a value of any type.
 */
data class ValidateAnswerMCQ(

    val bookId : String? = null,
    val question : Any? = null ,
    val quizRefId : String? = null ,
    val quizIntentType : String? = null,
    val response : ValidateAnswerResponse? = null,
    val result : ValidateAnswerMCQResult? = null,
    val type : String? = null,
    val userAnswer : String? = null,
    val responseId: String? = null,
    val requestId: String? = null,
    val isNotValidAIResponse: Boolean? = null
)
