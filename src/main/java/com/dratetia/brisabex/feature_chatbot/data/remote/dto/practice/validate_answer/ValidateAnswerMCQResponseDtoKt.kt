/*
 * Turns the validation reply into the domain ValidateAnswerMCQ, leaving productModel behind.
 */
@file:JvmName("ValidateAnswerMCQResponseDtoKt")

package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

import com.dratetia.brisabex.feature_chatbot.domain.model.practice.ValidateAnswerMCQ

/**
 * Arguments are positional, so their order must match the constructor; swapped Strings would still
 * compile.
 */
fun ValidateAnswerMCQResponseDto.toValidateAnswerMCQ() = ValidateAnswerMCQ(
    bookId, question, quizRefId, quizIntentType, response, result, type, userAnswer, responseId, requestId, isNotValidAIResponse
)
