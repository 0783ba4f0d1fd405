/*
 * Converts a free-text answer-check DTO into the domain ValidateAnswerFreeText; JvmName fixes the
 * class name Java callers see for this top-level function.
 */
@file:JvmName("ValidateAnswerFreeTextResponseDtoKt")

package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer

import com.dratetia.brisabex.feature_chatbot.domain.model.practice.ValidateAnswerFreeText

/**
 * Leaves out productModel, requestId and responseId.
 */
fun ValidateAnswerFreeTextResponseDto.toValidateAnswerFreeText(): ValidateAnswerFreeText {
    return ValidateAnswerFreeText(
        bookId = bookId,
        question = question,
        quizRefId = quizRefId,
        quizIntentType = quizIntentType,
        response = response,
        result = result,
        type = type,
        userAnswer = userAnswer
    )
}
